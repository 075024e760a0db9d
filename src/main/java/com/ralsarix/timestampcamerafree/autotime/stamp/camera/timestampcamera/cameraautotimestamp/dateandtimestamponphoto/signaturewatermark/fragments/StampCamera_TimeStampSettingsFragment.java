/*
 * Lets the user edit the date and time stamp settings: the on/off switch, colour, position, date
 * format, font size and font face. Each control shows the value read through
 * StampCamera_PrefsUtils under a "Time..." key with a fixed default, and each dialog callback
 * writes the chosen value back under the same key and refreshes its label. Clicks go from onClick
 * to clickedView, which opens a dialog or starts an activity with stampSettingsActivity as the
 * context. An interstitial ad is built and loaded when the view is created, shown when the switch
 * is turned on, and replaced by a newly loaded one after each show or close.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_AddFontFormat;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampPositionActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampSettingsActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.FontSizeSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DateUtil;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.FontFormatSelectionDialog;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.FontSizeSelectionDialog;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.StampCamera_SingleChoiceDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

public class StampCamera_TimeStampSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ItemSelectListener {
    SwitchCompat switchStamp;
    /**
     * Host activity, assigned in onAttach, onCreateView and again on every click; it stays null
     * when the host is some other activity type.
     */
    StampCamera_StampSettingsActivity stampSettingsActivity;
    TextView txtDateFormatLabel, txtDateFormat, txtFontFormat, txtFontSize;
    public ImageView imgSelectedColor;
    LinearLayout llStampColor, llStampPosition, llFontFormat, llFontSize;
    /**
     * Display form of the stored pattern produced by DateUtil.format; it also serves as sample
     * text in the font label.
     */
    String currentDateFormat;
    /**
     * Read once in initViews and used only as the colour picker's starting colour; onColorSelected
     * does not update it.
     */
    int timeStampColor;
    ImageView imgGetMoreFont;

    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cptcam_fragment_date_time_settings, container, false);
        // The ad must exist before loadInterstitial, which calls loadAd on mInterstitialAd with no
        // null check.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        if (getActivity() instanceof StampCamera_StampSettingsActivity)
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        // Computed before initViews, because initViews writes it into txtDateFormat and
        // txtFontFormat.
        currentDateFormat = DateUtil.format(StampCamera_PrefsUtils.getString(getActivity(), "TimeFormat", "MMM dd,yyyy hh:mm:ss a"));
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StampCamera_StampSettingsActivity)
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
    }

    /**
     * Receives the font file name chosen in FontFormatSelectionDialog, stores it under
     * TimeFontFormat and re-renders the label in that typeface; a non-String item would throw
     * ClassCastException at the cast.
     */
    ItemSelectListener fontFormatSelectListener = new ItemSelectListener() {
        @Override
        public void onSelect(int position, Object item) {
            String fontFormat = (String) item;

            StampCamera_PrefsUtils.putString(stampSettingsActivity, "TimeFontFormat", fontFormat);
            StampCamera_CommonUtilities.setTypeFace(stampSettingsActivity, fontFormat, txtFontFormat);
        }
    };
    /**
     * Stores the chosen size under TimeFontSize and shows it; position is ignored.
     */
    FontSizeSelectListener fontSizeSelectListener = new FontSizeSelectListener() {
        @Override
        public void onSelect(int position, int fontSize) {
            StampCamera_PrefsUtils.putInt(stampSettingsActivity, "TimeFontSize", fontSize);
            txtFontSize.setText(String.valueOf(fontSize));
        }
    };

    private void initViews(View view) {
        switchStamp = view.findViewById(R.id.switchStamp);
        // The listener is attached before setChecked below, so restoring the saved value can fire
        // it once, which rewrites the same preference and swaps in a new ad.
        switchStamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Delegates to the fragment's own onCheckedChanged, which persists the state; the
                // ad logic is added only here.
                StampCamera_TimeStampSettingsFragment.this.onCheckedChanged(buttonView, isChecked);
                if (isChecked) {
                    // Shows an ad only if the current one has finished loading, then replaces it
                    // in every case, so the next switch-on has its own ad.
                    showInterstitial();
                    mInterstitialAd = newInterstitialAd();
                    loadInterstitial();
                }
            }
        });

        switchStamp.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "TimeStampEnabled", true));

        txtDateFormatLabel = view.findViewById(R.id.txtDateFormatLabel);
        switchStamp.setText(R.string.date_time_stamp);
        txtDateFormatLabel.setText(R.string.date_format);

        llStampColor = view.findViewById(R.id.llStampColor);
        llStampColor.setOnClickListener(this);
        imgSelectedColor = view.findViewById(R.id.imgSelectedColor);
        // The fallback colour applies until a colour has been stored.
        timeStampColor = StampCamera_PrefsUtils.getInt(getActivity(), "TimeStampColor", Color.parseColor("#FADC4F"));
        imgSelectedColor.setBackgroundColor(timeStampColor);
        llStampPosition = view.findViewById(R.id.llStampPosition);
        llStampPosition.setOnClickListener(this);
        view.findViewById(R.id.llDateFormat).setOnClickListener(this);
        txtDateFormat = view.findViewById(R.id.txtDateFormat);
        txtDateFormat.setText(currentDateFormat);
        llFontSize = view.findViewById(R.id.llFontSize);
        llFontSize.setOnClickListener(this);
        txtFontSize = view.findViewById(R.id.txtFontSize);
        txtFontSize.setText(String.valueOf(StampCamera_PrefsUtils.getInt(getActivity(), "TimeFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)));
        llFontFormat = view.findViewById(R.id.llFontFormat);
        llFontFormat.setOnClickListener(this);
        txtFontFormat = view.findViewById(R.id.txtFontFormat);
        // Renders the label in the saved typeface, defaulting to OpenSans-Regular.ttf, and fills
        // it with the date format text so it previews the stamp.
        StampCamera_CommonUtilities.setTypeFace(getActivity(), StampCamera_PrefsUtils.getString(getActivity(), "TimeFontFormat", "OpenSans-Regular.ttf"), txtFontFormat);
        txtFontFormat.setText(currentDateFormat);

        imgGetMoreFont = view.findViewById(R.id.imgGetMoreFont);
        imgGetMoreFont.setOnClickListener(this);
    }

    /**
     * Builds an ad for the interstitial_full_screen5 unit; load failures are ignored, and
     * onAdClosed chains a replacement so a fresh ad is always loading after one is dismissed.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen5));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
            }
        });
        return interstitialAd;
    }

    /**
     * Does nothing while the ad is null or still loading, so turning the switch on early never
     * blocks.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Persists TimeStampEnabled; it runs through the wrapper listener set in initViews.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        StampCamera_PrefsUtils.putBoolean(getActivity(), "TimeStampEnabled", isChecked);
    }

    @Override
    public void onClick(View v) {


        clickedView(v);

    }

    /**
     * Re-reads the host each time so dialogs get the current activity as their context.
     */
    private void clickedView(View v) {
        if (getActivity() instanceof StampCamera_StampSettingsActivity)
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();

        Intent intent;
        switch (v.getId()) {
            case R.id.imgGetMoreFont:
                intent = new Intent(stampSettingsActivity, StampCamera_AddFontFormat.class);
                startActivity(intent);
                break;
            case R.id.llDateFormat:
                // This fragment is passed as the ItemSelectListener, so the chosen format arrives
                // in onSelect below.
                StampCamera_SingleChoiceDialog stampSingleChoiceDialog = new StampCamera_SingleChoiceDialog(stampSettingsActivity, new DateUtil().getDateFormatList(), this);
                stampSingleChoiceDialog.show();
                break;
            case R.id.llFontSize:
                // The stored size, 14 by default, is passed as the dialog's initial selection.
                FontSizeSelectionDialog fontSizeSelectionDialog = new FontSizeSelectionDialog(stampSettingsActivity, fontSizeSelectListener, StampCamera_PrefsUtils.getInt(stampSettingsActivity, "TimeFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
                fontSizeSelectionDialog.show();
                break;
            case R.id.llFontFormat:
                // The dialog receives the formatted date text as its preview string and the
                // current font file as its selection.
                FontFormatSelectionDialog fontFormatSelectionDialog = new FontFormatSelectionDialog(stampSettingsActivity, DateUtil.format(StampCamera_PrefsUtils.getString(stampSettingsActivity, "TimeFormat", "MMM dd,yyyy hh:mm:ss a")),
                        StampCamera_PrefsUtils.getString(stampSettingsActivity, "TimeFontFormat", "OpenSans-Regular.ttf"), fontFormatSelectListener);
                fontFormatSelectionDialog.show();
                break;
            case R.id.llStampColor:
                // Skipped while the activity is finishing. commitAllowingStateLoss lets the dialog
                // be added even after the state has been saved, but that transaction may be lost
                // if the activity is restored.
                if (!stampSettingsActivity.isFinishing()) {
                    // The custom picker with presets off and an alpha slider, starting from the colour read
                    // at view creation.
                    ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                            .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                            .setAllowPresets(false)
                            .setColor(timeStampColor)
                            .setShowAlphaSlider(true)
                            .create();

                    FragmentTransaction ft = stampSettingsActivity.getFragmentManager().beginTransaction();
                    ft.add(dialog, null);
                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.llStampPosition:
                intent = new Intent(stampSettingsActivity, StampCamera_StampPositionActivity.class);
                intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_TIME_STAMP);
                startActivity(intent);
                break;

        }
    }

    /**
     * Updates only the swatch and stores nothing. It looks the swatch up again if the field is
     * null and the view still exists, and does nothing once the view is gone.
     */
    public void onColorSelected(int dialogId, int color) {
        if (imgSelectedColor == null && getView() != null)
            imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
        if (imgSelectedColor != null)
            imgSelectedColor.setBackgroundColor(color);
    }

    /**
     * Expects "label\npattern". For "label\nHH:mm" the split gives ["label", "HH:mm"], so "HH:mm"
     * is stored under TimeFormat and both labels show its formatted form. Any string without
     * exactly one newline is ignored.
     */
    @Override
    public void onSelect(int position, Object obj) {
        if (obj instanceof String) {
            String format = (String) obj;
            String[] formatTimeArry = format.split("\n");
            if (formatTimeArry.length == 2) {
                txtDateFormat.setText(DateUtil.format(formatTimeArry[1]));
                txtFontFormat.setText(DateUtil.format(formatTimeArry[1]));
                StampCamera_PrefsUtils.putString(stampSettingsActivity, "TimeFormat", formatTimeArry[1]);
            }
        }
    }

    /**
     * Saves nothing and does not call super; all state is rebuilt from preferences in
     * onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    /**
     * The lifecycle overrides here only delegate to super.
     */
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
