/*
 * Settings screen for the signature stamp. When the view is created, it reads each signature
 * option from StampCamera_PrefsUtils into its views, and it writes each change straight back under
 * the same preference keys. Taps on option rows go through onClick, which sends the logo row to
 * the image picker and every other row to clickedView, where dialogs or other screens open. The
 * dialogs and font listeners use stampSettingsActivity as their context, so they rely on the host
 * being a StampCamera_StampSettingsActivity. Interstitial ads load when the view is created and
 * show when the stamp switch is turned on; a closed or shown ad is replaced by a newly loaded one.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_AddFontFormat;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampPositionActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampSettingsActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.FontSizeSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DialogFactory;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.FontFormatSelectionDialog;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.FontSizeSelectionDialog;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.RateThisApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

public class StampCamera_SignatureStampFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    

    SwitchCompat switchStamp;
    TextView txtDateFormatLabel, txtDateFormat, txtFontFormat, txtFontSize;
    LinearLayout llFontSize, llStampColor, llLogo;
    /**
     * Read from "SignatureStampColor" in initViews and not reassigned anywhere in this class; it
     * only seeds the color picker's starting color.
     */
    int signatureStampColor;
    ImageView imgSelectedColor,ivLogo,imgGetMoreFont;
    /**
     * Used as the signature text whenever "SignatureStampText" has no stored value, both in
     * onCreateView and when the edit and font dialogs are opened.
     */
    public static final String DEFAULT_SIGNATURE = "Signature";


    /**
     * Set only when the host is a StampCamera_StampSettingsActivity, otherwise left null;
     * clickedView re-reads it on each click before using it as the dialogs' context.
     */
    StampCamera_StampSettingsActivity stampSettingsActivity;
    CheckBox cbAddLogo;

    /**
     * FontFormatSelectionDialog reports the chosen font file name as the Object, which the cast
     * requires to be a String. The name is stored and applied to txtFontFormat, whose text is the
     * signature, so the preview shows the signature in the new font.
     */
    ItemSelectListener fontFormatSelectListener = new ItemSelectListener() {
        @Override
        public void onSelect(int position, Object selectedFormat)
        {
            StampCamera_PrefsUtils.putString(stampSettingsActivity, "SignatureFontFormat", (String) selectedFormat);
            StampCamera_CommonUtilities.setTypeFace(stampSettingsActivity, (String) selectedFormat, txtFontFormat);
        }
    };

    /**
     * The position argument is ignored; only fontSize is stored and shown in the size label.
     */
    FontSizeSelectListener fontSizeSelectListener = new FontSizeSelectListener()
    {
        @Override
        public void onSelect(int position, int fontSize)
        {
            StampCamera_PrefsUtils.putInt(stampSettingsActivity, "SignatureFontSize", fontSize);
            txtFontSize.setText(String.valueOf(fontSize));
        }
    };

    /**
     * Loaded once in onCreateView and copied into the labels; later edits update the preference
     * and labels but not this field.
     */
    String signature;

    public StampCamera_SignatureStampFragment() {
    }

    public int count = 0;
    /**
     * Replaced by a new, not yet loaded instance whenever an ad closes or the switch shows one,
     * which is why showInterstitial checks isLoaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Binds the ad to the host activity. Its onAdClosed swaps in a fresh ad and starts loading it,
     * so a closed ad is never shown again; the loaded and failed callbacks do nothing.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen3));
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
     * Shows nothing if no ad exists or it has not finished loading, for example when the switch is
     * turned on right after the screen opens.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Needs mInterstitialAd to be set already; every caller assigns newInterstitialAd() just
     * before calling this.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.cptcam_fragment_signature_settings, container, false);


        // Loading starts as soon as the view is built, so an ad may be ready by the time the
        // switch is first turned on.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }
        // Read before initViews, which copies it into both the signature label and the font
        // preview.
        signature = StampCamera_PrefsUtils.getString(getActivity(), "SignatureStampText", DEFAULT_SIGNATURE);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        switchStamp = rootView.findViewById(R.id.switchStamp);
        switchStamp.setOnCheckedChangeListener(this);
        // While the fragment itself is still the listener, restoring a saved true state fires
        // onCheckedChanged and writes the same value back. No ad shows for it, because the
        // ad-showing listener is installed only below.
        switchStamp.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "SignatureStampEnabled", false));

        txtDateFormatLabel = rootView.findViewById(R.id.txtDateFormatLabel);

        switchStamp.setText(R.string.signature_stamp);
        // Replaces the listener set above. From here on, each toggle saves the state through
        // onCheckedChanged and, when turned on, shows any loaded ad.
        switchStamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                StampCamera_SignatureStampFragment.this.onCheckedChanged(compoundButton, isChecked);
                if (isChecked)
                {
                    showInterstitial();

                    // The current ad is replaced right after show(), whether or not it had loaded,
                    // so the next switch-on needs this new one to finish loading.
                    mInterstitialAd = newInterstitialAd();
                    loadInterstitial();

                }
            }
        });
        // The layout's date-format label and row are reused for the signature: the label is
        // retitled and txtDateFormat shows the signature text.
        txtDateFormatLabel.setText(R.string.signature);

        llStampColor = rootView.findViewById(R.id.llStampColor);
        llStampColor.setOnClickListener(this);

        imgSelectedColor = rootView.findViewById(R.id.imgSelectedColor);
        // The parsed default applies only when no color has been saved; the swatch is painted with
        // whichever value results.
        signatureStampColor = StampCamera_PrefsUtils.getInt(getActivity(), "SignatureStampColor", Color.parseColor("#FADC4F"));
        imgSelectedColor.setBackgroundColor(signatureStampColor);

        txtDateFormat = rootView.findViewById(R.id.txtDateFormat);
        txtDateFormat.setText(signature);
        rootView.findViewById(R.id.llDateFormat).setOnClickListener(this);


        llFontSize = rootView.findViewById(R.id.llFontSize);
        llFontSize.setOnClickListener(this);

        txtFontSize = rootView.findViewById(R.id.txtFontSize);
        // Shows the saved size, or StampCamera_Global.DEFAULT_FONT_SIZE, which is the same default
        // the size dialog starts from in clickedView.
        txtFontSize.setText(String.valueOf(StampCamera_PrefsUtils.getInt(getActivity(), "SignatureFontSize", StampCamera_Global.DEFAULT_FONT_SIZE)));


        rootView.findViewById(R.id.llFontFormat).setOnClickListener(this);
        txtFontFormat = rootView.findViewById(R.id.txtFontFormat);
        // Styles the preview with the saved font file, defaulting to OpenSans-Regular.ttf as
        // clickedView also does; the preview's text is the signature, not the font name.
        StampCamera_CommonUtilities.setTypeFace(getActivity(), StampCamera_PrefsUtils.getString(getActivity(), "SignatureFontFormat", "OpenSans-Regular.ttf"), txtFontFormat);
        txtFontFormat.setText(signature);

        imgGetMoreFont=rootView.findViewById(R.id.imgGetMoreFont);
        imgGetMoreFont.setOnClickListener(this);


        rootView.findViewById(R.id.llStampPosition).setOnClickListener(this);

        llLogo=rootView.findViewById(R.id.llLogo);
        llLogo.setOnClickListener(this);

        ivLogo=rootView.findViewById(R.id.ivLogo);
        // Shows a previously saved logo; without one, ivLogo keeps what the layout gives it.
        if (StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo") != null) {
            ivLogo.setImageBitmap(StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo"));
        }

        cbAddLogo=rootView.findViewById(R.id.cbAddLogo);
        // The box is restored before its listener is attached, so restoring it neither stores the
        // flag nor opens the picker.
        cbAddLogo.setChecked(StampCamera_PrefsUtils.getBoolean(getActivity(), "tag_add_logo", false));

        // Example: with the box unchecked and no saved logo, tapping the logo row and picking an
        // image saves the bitmap and calls setChecked(true). That fires this listener, which
        // stores true, finds the logo saved, and does not open the picker again. If the picker is
        // cancelled after checking the box, the flag stays true with no logo saved.
        cbAddLogo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                StampCamera_PrefsUtils.putBoolean(getActivity(), "tag_add_logo", isChecked);
                if (StampCamera_PrefsUtils.getBitmap(getActivity(), "tag_logo") == null) {
                    if (isChecked) {
                        selectImage();

                    }

                }
            }
        });

    }



    @Override
    public void onClick(View view)
    {
        // The logo row skips clickedView, so it neither refreshes stampSettingsActivity nor calls
        // RateThisApp.onCreate.
        if (view.getId()==R.id.llLogo)
        {
            selectImage();
        }
        else
        {
            clickedView(view);
        }

    }

    /**
     * The host is re-read on every click before any dialog is built with it, and
     * RateThisApp.onCreate runs on each of these clicks.
     */
    private void clickedView(View view) {
        if (getActivity() instanceof StampCamera_StampSettingsActivity) {
            stampSettingsActivity = (StampCamera_StampSettingsActivity) getActivity();
        }

        RateThisApp.onCreate(getActivity());

        switch (view.getId()) {
            case R.id.llDateFormat:
                // The input dialog is prefilled with the stored signature, and the cursor is
                // placed at the end.
                LayoutInflater inflater = LayoutInflater.from(stampSettingsActivity);
                View inputView = inflater.inflate(R.layout.cptcam_signature_input_view, null);
                final EditText editText = inputView.findViewById(R.id.edtSignature);
                editText.setText(StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureStampText", DEFAULT_SIGNATURE));
                editText.setSelection(editText.getText().length());
                // For empty text the handler marks the field with an error and returns without
                // dismissing. Otherwise it dismisses, saves the text and updates both the label
                // and the font preview.
                DialogFactory.showCustomAlertDialog(stampSettingsActivity, inputView, R.string.enter_signature, -1, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        String signText = editText.getText().toString();
                        if (TextUtils.isEmpty(signText)) {
                            editText.setError(getString(R.string.please_enter_sgnature));
                            return;
                        }
                        dialogInterface.dismiss();
                        StampCamera_PrefsUtils.putString(stampSettingsActivity, "SignatureStampText", signText);
                        txtDateFormat.setText(signText);
                        txtFontFormat.setText(signText);
                    }
                });
                break;
            case R.id.llFontFormat:
                // The dialog gets the current signature text and the saved font file, and reports
                // the pick to fontFormatSelectListener.
                FontFormatSelectionDialog dialog = new FontFormatSelectionDialog(stampSettingsActivity, StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureStampText", DEFAULT_SIGNATURE),
                        StampCamera_PrefsUtils.getString(stampSettingsActivity, "SignatureFontFormat", "OpenSans-Regular.ttf"), fontFormatSelectListener);
                dialog.show();
                break;
            case R.id.llFontSize:
                // Opens at the saved size; the choice comes back through fontSizeSelectListener.
                FontSizeSelectionDialog fontSizeSelectionDialog = new FontSizeSelectionDialog(stampSettingsActivity, fontSizeSelectListener, StampCamera_PrefsUtils.getInt(stampSettingsActivity, "SignatureFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
                fontSizeSelectionDialog.show();
                break;
            case R.id.llStampColor:
                // Skipped while the host is finishing. The picker opens on signatureStampColor and
                // is added through the host's framework fragment manager with
                // commitAllowingStateLoss, so committing after state has been saved does not
                // throw.
                if (!stampSettingsActivity.isFinishing()) {
                    ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).
                            setColor(signatureStampColor).setShowAlphaSlider(true).create();
                    FragmentTransaction ft = stampSettingsActivity.getFragmentManager().beginTransaction();
                    ft.add(colorPickerDialog, null);
                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.imgGetMoreFont:
                startActivity(new Intent(stampSettingsActivity, StampCamera_AddFontFormat.class));
                break;
            case R.id.llStampPosition:
                Intent intent = new Intent(stampSettingsActivity, StampCamera_StampPositionActivity.class);
                // The "AdjustStampType" extra tells the position screen which stamp is being
                // placed.
                intent.putExtra("AdjustStampType", StampCamera_Global.TAG_ADJUST_SIGNATURE_STAMP);
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens a system chooser for any image from ACTION_GET_CONTENT, with an empty list of extra
     * initial intents; the chosen image comes back through onActivityResult.
     */
    public void selectImage() {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});

        // The request code must match the check in onActivityResult, or the chosen image is
        // ignored.
        startActivityForResult(chooserIntent, StampCamera_Global.PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without a URI are ignored, leaving the
        // logo and checkbox as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == StampCamera_Global.PICK_IMAGE) {
                if (data != null) {
                    if (data.getData() != null) {


                        // Glide decodes the picked URI into a bitmap. On success, the listener
                        // saves it under "tag_logo" and checks the box, then Glide draws it into
                        // ivLogo because the listener returns false. On failure nothing is saved.
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(data.getData())
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        StampCamera_PrefsUtils.putBitmap(getActivity(), "tag_logo", resource);
                                        cbAddLogo.setChecked(true);
                                        return false;
                                    }
                                }).into(ivLogo);
                    }

                }


            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Reached from the switch's wrapper listener and from the restore in initViews; each call
        // runs RateThisApp.onCreate and then stores the state under "SignatureStampEnabled".
        RateThisApp.onCreate(getActivity());
        StampCamera_PrefsUtils.putBoolean(getActivity(), "SignatureStampEnabled", isChecked);
    }

    /**
     * It only paints the swatch, looking the view up again when the field is null and doing
     * nothing when there is no view; dialogId is not used, and neither signatureStampColor nor any
     * preference is written here.
     */
    public void onColorSelected(int dialogId, int color) {
        if (imgSelectedColor == null) {
            if (getView() != null) {
                imgSelectedColor = getView().findViewById(R.id.imgSelectedColor);
            }
        }
        if (imgSelectedColor != null) {
            imgSelectedColor.setBackgroundColor(color);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The body is empty, so nothing is written to outState by this fragment.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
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
