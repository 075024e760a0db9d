/*
 * Edits the settings of the location stamp: it reads the saved preferences for the enabled flag,
 * the address parts, current versus custom location, colour, font size and font format, shows
 * them, and writes back each change made through a switch, a colour picker, font dialogs and a
 * location-format dialog. Coordinates come from StampCamera_LocationProvider into gotLocation,
 * which keeps them in lat and lng and starts GetAddress to turn them into address text in the
 * background. GetAddress uses the four address-part flags as they stand when it runs. It writes
 * its result into the dialog preview when the dialog has been opened, or else into the saved
 * CurrentLocation when no location is known yet. onCreateView must run before any click, because
 * it builds the provider and the views that the handlers use.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_AddFontFormat;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampPositionActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampSettingsActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.FontSizeSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.LocationResult;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.services.StampCamera_LocationProvider;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DialogFactory;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.FontFormatSelectionDialog;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.FontSizeSelectionDialog;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.RateThisApp;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

/**
 * Acts as its own listener for the stamp switch, the row clicks and location results, so the
 * location provider calls back into gotLocation here.
 */
public class StampCamera_LocationStampFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, LocationResult {

    Activity activity;
    private View.OnClickListener clickListener;
    ImageView imgSelectedColor, imgGetMoreFont;
    /**
     * Address text shown on the stamp rows, taken from CurrentLocation or CustomLocation depending
     * on CurrentLocationSelected.
     */
    String  location;
    TextView txtFontSize, txtFontFormat, txtDateFormatLabel, txtDateFormat, txtCurrentLocation;
    StampCamera_StampSettingsActivity stampSettingsActivity;
    LinearLayout llStampColor, llFontSize;
    /**
     * Which address parts GetAddress asks for; they are reloaded from preferences on create and
     * each time the dialog opens, and the dialog checkboxes overwrite them.
     */
    boolean isArea, isCity, isState, isCountry;
    SwitchCompat switchStamp;
    boolean isGpsStampEnbled;
    int locationStampColor;
    ProgressBar pLocation;
    /**
     * Created in onCreateView, or later in onRequestPermissionsResult if it is still null.
     */
    public StampCamera_LocationProvider locationProvider;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the date-time settings layout; initViews relabels its switch and format row for
        // the GPS stamp.
        View rootView = inflater.inflate(R.layout.cptcam_fragment_date_time_settings, container, false);
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        if (getActivity() != null) {
            activity = getActivity();
        }
        // CurrentLocationSelected defaults to true, so a fresh install shows the saved current
        // location, which is empty until a lookup stores one.
        if (StampCamera_PrefsUtils.getBoolean(activity, "CurrentLocationSelected", true)) {
            location =  StampCamera_PrefsUtils.getString(activity, "CurrentLocation", "");
        } else {
            location = StampCamera_PrefsUtils.getString(activity, "CustomLocation", "");
        }
        isGpsStampEnbled = StampCamera_PrefsUtils.getBoolean(activity, "LocationStampEnabled", false);
        isArea = StampCamera_PrefsUtils.getBoolean(activity, "AreaSelected", false);
        // Only the city part is on by default; area, state and country start off.
        isCity = StampCamera_PrefsUtils.getBoolean(activity, "CitySelected", true);
        isState = StampCamera_PrefsUtils.getBoolean(getActivity(), "StateSelected", false);
        isCountry = StampCamera_PrefsUtils.getBoolean(getActivity(), "CountrySelected", false);

        // The provider gets this fragment as its LocationResult, so any fix it finds arrives in
        // gotLocation.
        locationProvider = new StampCamera_LocationProvider(getActivity(), this);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) context;
        }
        if (context != null) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) activity;
        }
        if (activity != null) {
            this.activity = activity;
        }
    }

    private void initViews(View rootView) {
        switchStamp = rootView.findViewById(R.id.switchStamp);
        // Sets the switch from the saved state before the listener is attached, so no save or
        // location request follows.
        switchStamp.setChecked(isGpsStampEnbled);
        // Toggling the switch reaches onCheckedChanged on this class, which saves
        // LocationStampEnabled.
        switchStamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StampCamera_LocationStampFragment.this.onCheckedChanged(buttonView, isChecked);
            }
        });
        txtDateFormatLabel = rootView.findViewById(R.id.txtDateFormatLabel);
        switchStamp.setText(R.string.gps_stamp);
        txtDateFormatLabel.setText(R.string.gps_format);

        llStampColor = rootView.findViewById(R.id.llStampColor);
        llStampColor.setOnClickListener(this);
        imgSelectedColor = rootView.findViewById(R.id.imgSelectedColor);
        // The colour comes from LocationStampColor, with the parsed hex value as the default when
        // none is saved.
        locationStampColor = StampCamera_PrefsUtils.getInt(getActivity(), "LocationStampColor", Color.parseColor("#FADC4F"));
        imgSelectedColor.setBackgroundColor(locationStampColor);

        rootView.findViewById(R.id.llDateFormat).setOnClickListener(this);
        txtDateFormat = rootView.findViewById(R.id.txtDateFormat);
        txtDateFormat.setText(location);
        llFontSize = rootView.findViewById(R.id.llFontSize);
        llFontSize.setOnClickListener(this);
        txtFontSize = rootView.findViewById(R.id.txtFontSize);
        // Shows the saved font size, or StampCamera_Global.DEFAULT_FONT_SIZE when none is saved.
        txtFontSize.setText(String.valueOf(StampCamera_PrefsUtils.getInt(getActivity(), "LocationFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)));
        rootView.findViewById(R.id.llFontFormat).setOnClickListener(this);
        txtFontFormat = rootView.findViewById(R.id.txtFontFormat);
        // The font-format row previews the chosen typeface by drawing the location text in it, so
        // it gets both the saved font and the location string.
        StampCamera_CommonUtilities.setTypeFace(getActivity(), StampCamera_PrefsUtils.getString(getActivity(), "LocationFontFormat", "OpenSans-Regular.ttf"), txtFontFormat);
        txtFontFormat.setText(location);
        imgGetMoreFont = rootView.findViewById(R.id.imgGetMoreFont);
        imgGetMoreFont.setOnClickListener(this);

        rootView.findViewById(R.id.llStampPosition).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        clickedView(v);
    }

    private void clickedView(View v) {
        // Reads the host again on each click, since the fragment may have been reattached after
        // onCreateView.
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        RateThisApp.onCreate(getActivity());
        switch (v.getId()) {
            case R.id.llDateFormat:
                processGpsFormat();
                return;

            case R.id.llStampColor:
                // The picker is added only while the host is not finishing;
                // commitAllowingStateLoss keeps the commit from throwing if the host has already
                // saved its state.
                if (!stampSettingsActivity.isFinishing()) {
                    // The dialog opens on the current swatch colour with presets off and the alpha
                    // slider on.
                    ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setColor(locationStampColor).setShowAlphaSlider(true).create();
                    FragmentTransaction transaction = stampSettingsActivity.getFragmentManager().beginTransaction();
                    transaction.add(colorPickerDialog, null);
                    transaction.commitAllowingStateLoss();
                }
                return;

            case R.id.llFontFormat:
                // The font dialog gets the location text to preview and the saved font so it can
                // mark the current choice.
                new FontFormatSelectionDialog(activity, location, StampCamera_PrefsUtils.getString(activity, "LocationFontFormat", "OpenSans-Regular.ttf"), fontFormatSelectListener).show();
                return;

            case R.id.llFontSize:
                new FontSizeSelectionDialog(activity, fontSizeSelectListener, StampCamera_PrefsUtils.getInt(activity, "LocationFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)).show();
                return;

            case R.id.imgGetMoreFont:
                Intent intent = new Intent(activity, StampCamera_AddFontFormat.class);
                startActivity(intent);
                return;

            case R.id.llStampPosition:
                intent = new Intent(activity, StampCamera_StampPositionActivity.class);
                // The stamp type tells the position screen which stamp is being positioned.
                intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_LOCATION_STAMP);
                startActivity(intent);
                return;

            default:
                return;

        }
    }


    /**
     * Saves the picked font name and redraws the font-format row in it at once.
     */
    ItemSelectListener fontFormatSelectListener = new ItemSelectListener() {
        @Override
        public void onSelect(int position, Object name) {
            String fontFormat = (String) name;
            StampCamera_PrefsUtils.putString(activity, "LocationFontFormat", fontFormat);
            StampCamera_CommonUtilities.setTypeFace(activity, fontFormat, txtFontFormat);
        }
    };

    /**
     * Saves the picked size and shows it as plain digits in the size row.
     */
    FontSizeSelectListener fontSizeSelectListener = new FontSizeSelectListener() {
        @Override
        public void onSelect(int position, int fontSize) {
            StampCamera_PrefsUtils.putInt(activity, "LocationFontSize", fontSize);
            txtFontSize.setText(String.valueOf(fontSize));
        }
    };

    /**
     * Last coordinates received in gotLocation; both stay 0 until the first fix, and the dialog
     * treats 0 as having no fix yet.
     */
    double lat = 0, lng = 0;

    /**
     * Builds and shows the location-format dialog: current location with address-part checkboxes,
     * or a typed custom location. Choices are saved only from the positive button, apart from the
     * lookups it starts.
     */
    private void processGpsFormat() {
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.cptcam_gps_format_dialog, null);
        txtCurrentLocation = dialogLayout.findViewById(R.id.txtCurrentLocation);
        RadioButton rbCurrentLocation = dialogLayout.findViewById(R.id.rbCurrentLocation);
        final CheckBox cbArea = dialogLayout.findViewById(R.id.cbArea);
        final CheckBox cbCity = dialogLayout.findViewById(R.id.cbCity);
        final CheckBox cbState = dialogLayout.findViewById(R.id.cbState);
        final CheckBox cbCountry = dialogLayout.findViewById(R.id.cbCountry);
        RadioButton rbCustomLocation = dialogLayout.findViewById(R.id.rbCustomLocation);
        final EditText edtCustomLocation = dialogLayout.findViewById(R.id.edtCustomLocation);
        // Stored in a field so that gotLocation and GetAddress can hide the spinner when a result
        // or failure arrives.
        pLocation = dialogLayout.findViewById(R.id.pLocation);


        boolean isCurrentLoction = StampCamera_PrefsUtils.getBoolean(activity, "CurrentLocationSelected", true);
        if (isCurrentLoction) {
            // The spinner is shown only when the provider reports it can get a location, so no
            // endless spinner appears when it cannot.
            if (locationProvider.canGetLocation() && pLocation != null) {
                pLocation.setVisibility(View.VISIBLE);
            }
            // The request is skipped when the host has already checked GPS settings.
            if (!stampSettingsActivity.isGPSSettingsChecked) {
                locationProvider.getCurrentLocation();
            }
        }


        // Reloads the flags so that checkbox changes from a dialog that was closed without saving
        // do not carry over.
        isArea = StampCamera_PrefsUtils.getBoolean(activity, "AreaSelected", false);
        isCity = StampCamera_PrefsUtils.getBoolean(activity, "CitySelected", true);
        isState = StampCamera_PrefsUtils.getBoolean(activity, "StateSelected", false);
        isCountry = StampCamera_PrefsUtils.getBoolean(activity, "CountrySelected", false);
        // Refreshes the address preview whenever the address parts or the current-location option change
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StampCamera_LocationStampFragment.this.isArea = cbArea.isChecked();
                StampCamera_LocationStampFragment.this.isCity = cbCity.isChecked();
                StampCamera_LocationStampFragment.this.isState = cbState.isChecked();
                StampCamera_LocationStampFragment.this.isCountry = cbCountry.isChecked();

                // With a fix already known, only the address is fetched again with the new parts.
                // For example, after gotLocation has stored a fix, ticking Country starts
                // GetAddress with that fix. With lat or lng still 0, a new location request is
                // made instead, and its result reaches the same lookup through gotLocation.
                if (lat != 0 && lng != 0) {
                    new GetAddress().execute(lat, lng);
                } else {
                    if (locationProvider.canGetLocation() && pLocation != null) {
                        pLocation.setVisibility(View.VISIBLE);
                    }
                    locationProvider.getCurrentLocation();
                }

            }
        };


        cbArea.setOnClickListener(clickListener);
        cbCity.setOnClickListener(clickListener);
        cbState.setOnClickListener(clickListener);
        cbCountry.setOnClickListener(clickListener);
        // The current-location radio shares the listener, so choosing it starts a refresh; the
        // custom radio has no listener and starts none.
        rbCurrentLocation.setOnClickListener(clickListener);


        if (StampCamera_PrefsUtils.containsKey(activity, "CurrentLocation")) {
            txtCurrentLocation.setText(StampCamera_PrefsUtils.getString(activity, "CurrentLocation", ""));
        }
        if (StampCamera_PrefsUtils.containsKey(activity, "CustomLocation")) {
            edtCustomLocation.setText(StampCamera_PrefsUtils.getString(activity, "CustomLocation", ""));
            // Puts the cursor after the prefilled text so typing appends to it.
            edtCustomLocation.setSelection((edtCustomLocation.getText()).length());
        }

        // The checkboxes are set before the dialog appears; setChecked does not fire click
        // listeners, so no lookup starts here.
        cbArea.setChecked(isArea);
        cbCity.setChecked(isCity);
        cbState.setChecked(isState);
        cbCountry.setChecked(isCountry);


        if (isCurrentLoction) {
            rbCurrentLocation.setChecked(true);
            rbCustomLocation.setChecked(false);
        } else {
            rbCurrentLocation.setChecked(false);
            rbCustomLocation.setChecked(true);
        }

        DialogFactory.showCustomAlertDialog(
                activity,
                dialogLayout,
                R.string.select_gps_format,
                -1,
                -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The address parts are saved whichever location mode is chosen, even when
                        // the save below is refused.
                        StampCamera_PrefsUtils.putBoolean(activity, "AreaSelected", cbArea.isChecked());
                        StampCamera_PrefsUtils.putBoolean(activity, "CitySelected", cbCity.isChecked());
                        StampCamera_PrefsUtils.putBoolean(activity, "StateSelected", cbState.isChecked());
                        StampCamera_PrefsUtils.putBoolean(activity, "CountrySelected", cbCountry.isChecked());

                        if (rbCurrentLocation.isChecked()) {
                            // The current-location mode saves the preview text produced by
                            // GetAddress; if no lookup has filled it, a toast is shown and dismiss
                            // is not called.
                            String location = txtCurrentLocation.getText() != null ? txtCurrentLocation.getText().toString() : "";
                            if (TextUtils.isEmpty(location)) {
                                Toast.makeText(activity, R.string.current_location_not_found, Toast.LENGTH_LONG).show();
                            } else {
                                dialog.dismiss();
                                StampCamera_PrefsUtils.putBoolean(activity, "CurrentLocationSelected", true);
                                // Both the format row and the font preview row show the new
                                // location text.
                                txtDateFormat.setText(location);
                                txtFontFormat.setText(location);
                                StampCamera_LocationStampFragment.this.location = location;
                                StampCamera_PrefsUtils.putString(activity, "CurrentLocation", location);
                            }
                        } else {
                            // An empty custom location sets an error on the field and returns
                            // before dismiss or any save.
                            String location = edtCustomLocation.getText() != null ? edtCustomLocation.getText().toString() : "";
                            if (TextUtils.isEmpty(location)) {
                                edtCustomLocation.setError(getString(R.string.please_enter_location));
                                return;
                            }
                            dialog.dismiss();
                            StampCamera_PrefsUtils.putBoolean(activity, "CurrentLocationSelected", false);
                            txtDateFormat.setText(location);
                            txtFontFormat.setText(location);
                            StampCamera_LocationStampFragment.this.location = location;
                            StampCamera_PrefsUtils.putString(activity, "CustomLocation", location);


                        }
                    }
                }

        );


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RateThisApp.onCreate(getActivity());
        StampCamera_PrefsUtils.putBoolean(getActivity(), "LocationStampEnabled", isChecked);
        // A location request is made only when the stamp is turned on, current-location mode is
        // active and the host has not already checked GPS settings; turning it off requests
        // nothing.
        if (!stampSettingsActivity.isGPSSettingsChecked) {
            if (isChecked && locationProvider != null && StampCamera_PrefsUtils.getBoolean(getActivity(), "CurrentLocationSelected", true))
                locationProvider.getCurrentLocation();
        }
    }

    /**
     * Updates only the colour swatch, looking the view up from the fragment's root if the field is
     * not set yet.
     */
    public void onColorSelected(int dialogId, int color) {
        if (imgSelectedColor == null && getView() != null) {
            imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
        }
        if (imgSelectedColor != null) {
            imgSelectedColor.setBackgroundColor(color);
        }
    }

    @Override
    public void gotLocation(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            new GetAddress().execute(lat, lng);
        }
        if (pLocation != null) {
            pLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point for a location request once permission has been granted; it creates the
     * provider if onCreateView has not run yet.
     */
    public void onRequestPermissionsResult() {
        if (locationProvider == null) {
            locationProvider = new StampCamera_LocationProvider(activity, this);
        }
        locationProvider.getCurrentLocation();
    }


    /**
     * Turns a latitude and longitude into address text using the fragment's address-part flags. It
     * is given exactly two values, latitude first.
     */
    public class GetAddress extends AsyncTask<Double, Void, String> {

        @Override
        public String doInBackground(Double... params) {
            String address = null;
            if (activity != null && StampCamera_CommonUtilities.isNetworkAvailable(activity)) {
                address = StampCamera_CommonUtilities.getAddressFromLocation(activity, params[0], params[1], isArea, isCity, isState, isCountry);
            }
            return address;
        }


        @Override
        public void onPostExecute(String address) {
            super.onPostExecute(address);

            // Runs on the main thread, so touching the views here is allowed.
            if (pLocation != null) {
                pLocation.setVisibility(View.GONE);
            }
            if (address != null) {
                // Once the dialog has been opened, the result goes only to its preview and is
                // saved when the user confirms. Until then it is saved as CurrentLocation only if
                // no location is known, so a saved or custom location is never replaced silently.
                if (txtCurrentLocation != null) {
                    txtCurrentLocation.setText(address);
                } else if (TextUtils.isEmpty(location)) {
                    location = address;
                    StampCamera_PrefsUtils.putString(activity, "CurrentLocation", location);
                    // The rows are updated only when both views exist, that is after onCreateView;
                    // the preference is written either way.
                    if (txtDateFormat != null && txtFontFormat != null) {
                        txtDateFormat.setText(address);
                        txtFontFormat.setText(address);
                    }
                }
            } else {
                // A null address, whether from no network or from a failed lookup, shows this
                // toast whenever a host is attached.
                if (activity != null) {
                    Toast.makeText(activity, "Please connect to internet to update your location", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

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
