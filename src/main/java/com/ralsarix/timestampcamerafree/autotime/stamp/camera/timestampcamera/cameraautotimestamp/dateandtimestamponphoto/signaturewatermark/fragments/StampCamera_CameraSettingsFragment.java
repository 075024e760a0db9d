/*
 * Builds the camera settings screen from supported aspect ratios and resolutions stored as JSON
 * preferences, plus saved booleans for hiding stamps and for volume-down capture. onCreateView
 * decodes and orders the ratios, then restores or picks a selected ratio. filterResolution then
 * narrows the stored sizes to those matching that ratio and restores or picks a resolution.
 * Tapping a row opens a dialog that reports the choice back through onSelect, which saves it,
 * refilters resolutions when the ratio changes, and calls resetStampPosition. Selections are
 * shared with the rest of the app only through preferences under the keys used here.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampSettingsActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.StampCamera_AspectRatioDialog;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.StampCamera_ResolutionsDialog;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.Size;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StampCamera_CameraSettingsFragment
        extends Fragment
        implements View.OnClickListener, ItemSelectListener, CompoundButton.OnCheckedChangeListener {
    TextView tvAspectRatio, tvResolutions;
    LinearLayout llAspectRatio, llResolution;
    /**
     * Display order of the ratios; the dialog's selected position is used as an index into this
     * list, so it must stay in the order shown to the user.
     */
    List<AspectRatio> aspectRatioList;
    AspectRatio selectedAspectRatio;
    /**
     * sizeList holds every stored size in descending order; resolutionList is the subset matching
     * selectedAspectRatio and is what the resolution dialog shows and indexes.
     */
    List<Size> sizeList, resolutionList;
    Size selectedResolution;
    /**
     * Set only when the host activity is a StampCamera_StampSettingsActivity; it is passed to the
     * dialogs and to the preference writes in onSelect.
     */
    StampCamera_StampSettingsActivity stampSettingsActivity;
    CheckBox cbHideStamps;
    SwitchCompat switchEnableCaptureWithVolumeDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cptcam_fragment_camera_settings, container, false);
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }

        //Initializing views...
        tvAspectRatio = view.findViewById(R.id.tvAspectRatio);
        tvResolutions = view.findViewById(R.id.tvResolutions);
        llAspectRatio = view.findViewById(R.id.llAspectRatio);
        llAspectRatio.setOnClickListener(this);
        llResolution = view.findViewById(R.id.llResolution);
        llResolution.setOnClickListener(this);
        switchEnableCaptureWithVolumeDown = view.findViewById(R.id.switchEnableCaptureWithVolumeDown);
        switchEnableCaptureWithVolumeDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StampCamera_CameraSettingsFragment.this.onCheckedChanged(buttonView, isChecked);
            }
        });
        // Reads the stored flag, defaulting to true when the key has never been written.
        switchEnableCaptureWithVolumeDown.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "capture_with_volume_down", true));

        //Getting available aspect ratio and resolutions saved in preference previously..
        String json = StampCamera_PrefsUtils.getString(getActivity(), "support_asect_ratio", "");
        // The anonymous TypeToken subclass keeps the generic List<AspectRatio> type so Gson can
        // build AspectRatio elements rather than generic maps.
        Type type = new TypeToken<List<AspectRatio>>() {
        }.getType();

        //Also getting previously selected value of Aspect ratio and resolution from Preference
        selectedAspectRatio = StampCamera_PrefsUtils.getSavedObjectFromPreference(getActivity(), "selected_asect_ratio", AspectRatio.class);
        selectedResolution = StampCamera_PrefsUtils.getSavedObjectFromPreference(getActivity(), "selected_resolutions", Size.class);

        // Gson returns null for an empty string, so a missing preference lands in the else branch
        // below.
        List<AspectRatio> aspectRatioListTemp = new Gson().fromJson(json, type);

        //Re-arranging aspect ratios to contain 3:4, 9:16 and 1:1 first and rest later
        aspectRatioList  = new ArrayList<>(3);
        if (aspectRatioListTemp != null && !aspectRatioListTemp.isEmpty()) {

            //Sorting first and then reversing to make it descending order
            Collections.sort(aspectRatioListTemp);
            Collections.reverse(aspectRatioListTemp);

            // Example: stored ratios 16:9, 4:3, 1:1, 3:4 give 3:4 and 1:1 from these checks (9:16
            // is absent). The loop then adds 16:9 and 4:3 in their descending order.
            if (aspectRatioListTemp.contains(AspectRatio.of(3, 4))) {
                aspectRatioList.add(AspectRatio.of(3,4));
            }
            if (aspectRatioListTemp.contains(AspectRatio.of(9, 16))) {
                aspectRatioList.add(AspectRatio.of(9,16));
            }
            if (aspectRatioListTemp.contains(AspectRatio.of(1, 1))) {
                aspectRatioList.add(AspectRatio.of(1,1));
            }

            // Appends every ratio not already promoted, so none of the three promoted ratios is
            // added twice.
            for (AspectRatio ar:aspectRatioListTemp) {
                if (!ar.equals(AspectRatio.of(3, 4)) && !ar.equals(AspectRatio.of(9, 16)) && !ar.equals(AspectRatio.of(1, 1))) {
                    aspectRatioList.add(ar);
                }
            }

            //Setting default aspect ratio if none was selected yet
            if (selectedAspectRatio == null) {
                // The first entry becomes the default. That is 3:4 when it is supported. It is
                // saved so later reads find it.
                selectedAspectRatio = aspectRatioList.get(0);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(getActivity(), "selected_asect_ratio", selectedAspectRatio);
            }

            tvAspectRatio.setText(selectedAspectRatio.toString());
        } else {
            // With no stored ratios the label is left unset and selectedAspectRatio keeps whatever
            // the preference held, possibly null.
            Crashlytics.log("Aspect ratio list is null or empty @StampCamera_CameraSettingsFragment");
        }

        json = StampCamera_PrefsUtils.getString(getActivity(), "support_resolutions", "");
        type = new TypeToken<List<Size>>() {
        }.getType();
        // Sizes are stored apart from ratios; each is later tested against the selected ratio.
        sizeList = new Gson().fromJson(json, type);
        if (sizeList != null) {
            Collections.sort(sizeList);
            Collections.reverse(sizeList);
            // Runs after selectedAspectRatio is settled above, since the filtering depends on it.
            filterResolution();

        } else {
            Crashlytics.log("Size list is null @StampCamera_CameraSettingsFragment");
        }

        cbHideStamps = view.findViewById(R.id.cbHideStamps);
        // Defaults to false; the listener below writes each toggle straight back to the same key.
        cbHideStamps.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "hide_stamp_while_capture", false));

        cbHideStamps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StampCamera_PrefsUtils.putBoolean(StampCamera_CameraSettingsFragment.this.getActivity(), "hide_stamp_while_capture", isChecked);
            }
        });
        return view;

    }

    /**
     * Requires sizeList to be non-null. Rebuilds resolutionList from sizeList, keeping its
     * descending order. When no resolution is selected, it picks the first match, the largest, and
     * saves it. A null selectedAspectRatio leaves the list empty.
     */
    private void filterResolution() {
        resolutionList = new ArrayList<>();

        //Filtering sizes matching the selected AspectRatio...
        for (Size size : sizeList) {
            if (selectedAspectRatio != null && selectedAspectRatio.matches(size)) {
                resolutionList.add(size);
            }
        }


        // If nothing matches, the label and selectedResolution are left as they were.
        if (!resolutionList.isEmpty()) {
            if (selectedResolution == null) {
                selectedResolution = resolutionList.get(0);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(getActivity(), "selected_resolutions", selectedResolution);
            }
            tvResolutions.setText(selectedResolution.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Refreshes the activity reference in case it was not set when the view was created.
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }

        switch (v.getId()) {
            case R.id.llAspectRatio:
                // Skips showing a dialog while the activity is finishing.
                if (stampSettingsActivity.isFinishing()) return;
                // The dialog gets the current list and selection and reports the user's pick to
                // onSelect on this fragment.
                StampCamera_AspectRatioDialog aspectRatioDialog = new StampCamera_AspectRatioDialog(stampSettingsActivity, aspectRatioList, selectedAspectRatio, this);
                aspectRatioDialog.show();
                break;
            case R.id.llResolution:
                if (stampSettingsActivity.isFinishing()) return;
                StampCamera_ResolutionsDialog resolutionsDialog = new StampCamera_ResolutionsDialog(stampSettingsActivity, resolutionList, selectedResolution, this);
                resolutionsDialog.show();
                break;
        }
    }

    //Handling aspect ratio and resolutions update from click event...
    @Override
    public void onSelect(int pos, Object object) {
        //Selected aspect ratio is updated and also filtered resolution list
        if (object instanceof AspectRatio) {
            // Only a change of value does anything. For example, switching from 3:4 to 9:16 saves
            // 9:16 and clears a 3:4 resolution that cannot match it. filterResolution then selects
            // and saves the largest 9:16 size.
            if (!selectedAspectRatio.equals(object)) {
                tvAspectRatio.setText(object.toString());
                // The stored value is taken from the list by position, so pos must index
                // aspectRatioList in the order the dialog showed it.
                selectedAspectRatio = aspectRatioList.get(pos);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(stampSettingsActivity, "selected_asect_ratio", selectedAspectRatio);

                // Clearing the resolution lets filterResolution choose a new default; a resolution
                // that still matches the new ratio is kept.
                if (selectedResolution != null && !selectedAspectRatio.matches(selectedResolution)) {
                    selectedResolution = null;
                }

                filterResolution();
                // Reached only after a real change of ratio; the resolution branch below does the
                // same after a real change of size.
                StampCamera_CommonUtilities.resetStampPosition(stampSettingsActivity);
            }
        } else if (object instanceof Size) {
            //Selecting resolutions
            if (!selectedResolution.equals(object)) {
                // Same pattern for resolutions: pos indexes resolutionList, the filtered list the
                // dialog received.
                tvResolutions.setText(object.toString());
                selectedResolution = resolutionList.get(pos);
                StampCamera_PrefsUtils.saveObjectToSharedPreference(stampSettingsActivity, "selected_resolutions", selectedResolution);
                StampCamera_CommonUtilities.resetStampPosition(stampSettingsActivity);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Stores the volume-down capture flag under the same key that onCreateView reads.
        StampCamera_PrefsUtils.putBoolean(getActivity(), "capture_with_volume_down", isChecked);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
