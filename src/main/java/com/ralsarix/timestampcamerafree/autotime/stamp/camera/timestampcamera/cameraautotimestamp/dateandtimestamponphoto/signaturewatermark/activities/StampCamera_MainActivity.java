/*
 * Runs a camera preview that overlays a date stamp, a location stamp, a signature stamp and a
 * logo, and writes the date and location text into captured photos. onCreate sets up two
 * interstitial ads, the views, a camera listener and the saved flash mode. When the camera opens,
 * the listener stores the supported sizes and the preview size, then runs the four stamp setups,
 * and each places its view from saved coordinates after layout. A Timer feeds a main-thread
 * Handler that rewrites the date text every second. Captured JPEG bytes go with the current stamp
 * text to DrawTextAsyncTask, whose output path becomes the round thumbnail.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.LocationResult;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.Image;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.services.StampCamera_LocationProvider;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DateUtil;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_AndroidUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.RateThisApp;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.viewmodels.GalleryImageViewModel;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.SizeSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Declares LocationResult, but its own gotLocation does nothing; location fixes reach
 * enableLocationStamp through an anonymous LocationResult handed to StampCamera_LocationProvider.
 */
public class StampCamera_MainActivity extends AppCompatActivity implements View.OnClickListener,
        LocationResult {

    /**
     * Interstitial for the settings button. Its close listener opens the settings screen, and
     * after each show attempt the field is replaced by a freshly loading ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Interstitial for the flash button, shown on every second flash tap and replaced by a new
     * loading ad after each show attempt and each close.
     */
    private InterstitialAd mFlashInterstitialAd;
    /**
     * Message code that handleMessage checks before rewriting the date text; both enableTimeStamp
     * and the timer task send it.
     */
    private final int TIME = 1;
    private String TAG = StampCamera_MainActivity.class.getSimpleName();

    ImageView ivFullScreen, ivLogo;
    CameraView cameraView;
    public ImageView imgFlash;
    ImageView imgCapturedImage;
    TextView txtDateStamp, txtLocationStamp, txtSignatureStamp;
    ProgressBar imageProgress;
    /**
     * Measured sizes of the stamp views, filled inside each stamp's posted runnable and used there
     * to turn saved coordinates into view placement.
     */
    int timeStampHeight, timeStampWidth, locationStampHeight, locationStampWidth,
            signatureStampHeight, signatureStampWidth;
    CameraListener cameraListener;
    /**
     * Read from "hide_stamp_while_capture" just before the stamp setups run; each setup's runnable
     * then sets its view to GONE instead of VISIBLE.
     */
    boolean isHideStamps;

    StampCamera_LocationProvider locationProvider;

    private int count = 0;
    /**
     * Set to true when the location settings request (request code 1) comes back without
     * RESULT_OK; from then on enableLocationStamp shows only the saved location text and creates
     * no provider.
     */
    boolean isGPSSettingsChecked = false;
    public int locationOrientation = 0;
    /**
     * Gates the capture button: false until the camera opens, cleared by captureImage when a
     * capture starts and set again in onPictureTaken, so one button press cannot stack captures.
     */
    public boolean safeToTakePicture = false;
    public int signatureOrientation = 0;
    /**
     * Pattern the handler passes to DateUtil.format on each tick; onResume reloads it from the
     * "TimeFormat" preference with this same default.
     */
    String timeFormat = "MMM dd,yyyy hh:mm:ss a";
    public int timeOrientation = 0;
    /**
     * Counts flash taps; at 2 the flash interstitial is attempted and the count drops back to 0.
     */
    private int flashTapCount = 0;
    /**
     * Cycles 0, 1, 0 on each flip tap, because it is reset as soon as it reaches 2.
     */
    private int flipCount = 0;

    /**
     * The order matters: initViews binds imgFlash and setupCamera binds cameraView, and
     * restoreFlashStatus needs both. The flash default of 2 maps to AUTO.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cptcam_activity_main);
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        mFlashInterstitialAd = newFlashInterstitialAd();
        loadFlashInterstitial();
        initViews();
        setupCamera();
        restoreFlashStatus(cameraView,
                StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                        "FlashStatus", 2));
        RateThisApp.showRateDialogIfNeeded(this);

        // When the helper returns true the thumbnail loads at once; otherwise
        // onRequestPermissionsResult loads it once the same request code comes back granted.
        if (StampCamera_AndroidUtils.requestRuntimePermission(StampCamera_MainActivity.this,
                "Allow access to storage to add autotimestampcamera on photo.", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                StampCamera_Global.STORAGE_REQUEST_CODE)) {
            setGalleryImage();
        }
    }

    /**
     * Gets the activity-scoped view model and observes its image list; the first entry's path is
     * drawn circle-cropped into the thumbnail button on each change.
     */
    private void setGalleryImage() {
        GalleryImageViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryImageViewModel.class);
        LiveData<List<Image>> photos = galleryViewModel.getGalleryImageData();

        photos.observe(StampCamera_MainActivity.this, new Observer<List<Image>>() {
            @Override
            public void onChanged(List<Image> images) {
                // A null or empty list leaves the thumbnail as it is.
                if (images != null && !images.isEmpty()) {
                    // Glide is given the application context, so the request is not tied to this
                    // activity; this check stops a load into a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    Glide.with(getApplicationContext())
                            .load(images.get(0).path)
                            .apply(new RequestOptions().circleCrop())
                            .into(imgCapturedImage);
                }
            }
        });
    }


    /**
     * When "capture_with_volume_down" is true (the default), both volume keys trigger a capture on
     * key down and are consumed, so the volume does not change; when it is false, every key goes
     * to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        boolean pictureCapture = StampCamera_PrefsUtils.getBoolean(StampCamera_MainActivity.this,
                "capture_with_volume_down", true);

        if (!pictureCapture) {

            return super.dispatchKeyEvent(event);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {

                    if (cameraView != null) {
                        cameraView.capturePicture();
                    }
                }
                // True is returned for the up event as well, so the system never sees half of a
                // volume key press.
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {

                    if (cameraView != null) {
                        cameraView.capturePicture();
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Selects the horizontal or vertical location view from the saved orientation and hides the
     * other, applies font and size, fills the text from either the device location or a custom
     * place name, and posts placement until after layout.
     */
    public void enableLocationStamp() {
        boolean isLocationStampEnabled = StampCamera_PrefsUtils.
                getBoolean(StampCamera_MainActivity.this, "LocationStampEnabled", false);
        if (isLocationStampEnabled) {
            locationOrientation = StampCamera_PrefsUtils.getInt(
                    getBaseContext(), "LocationStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
            if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtLocationStamp = findViewById(R.id.txtLocationStamp);
                findViewById(R.id.txtVerticalLocationStamp).setVisibility(View.GONE);
            } else {
                txtLocationStamp = findViewById(R.id.txtVerticalLocationStamp);
                findViewById(R.id.txtLocationStamp).setVisibility(View.GONE);
            }

            // The saved font size goes straight to setTextSize, which reads a plain number as
            // scaled pixels.
            txtLocationStamp.setTextSize(
                    StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "LocationFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));

            StampCamera_CommonUtilities.setTypeFace(getBaseContext(),
                    StampCamera_PrefsUtils.getString(getBaseContext(), "LocationFontFormat",
                            "OpenSans-Regular.ttf"), txtLocationStamp);


            boolean isCurrentLocationSelected = StampCamera_PrefsUtils.getBoolean(StampCamera_MainActivity.this,
                    "CurrentLocationSelected", true);

            // Current location mode: the last saved place text is shown at once, then a fix from
            // the provider triggers an address lookup whose result replaces the text and the saved
            // value.
            if (isCurrentLocationSelected) {
                String currentLocation = StampCamera_PrefsUtils.getString(StampCamera_MainActivity.this,
                        "CurrentLocation", "");
                txtLocationStamp.setText(currentLocation);
                LocationResult locationResult = new LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        if (location != null) {
                            // The lookup runs off the main thread with the saved area, city, state
                            // and country flags. Any null result, including no network, ends in
                            // the toast and leaves the old text in place.
                            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                                @Override
                                public String doInBackground(Void... voids) {
                                    boolean isInternetAvailable = StampCamera_CommonUtilities.isNetworkAvailable(getBaseContext());

                                    if (!isInternetAvailable) {
                                        return null;
                                    }

                                    String city = StampCamera_CommonUtilities.getAddressFromLocation(getBaseContext(),
                                            location.getLatitude(), location.getLongitude(),
                                            StampCamera_PrefsUtils.getBoolean(getBaseContext(),
                                                    "AreaSelected", false),
                                            StampCamera_PrefsUtils.getBoolean(getBaseContext(),
                                                    "CitySelected", true),
                                            StampCamera_PrefsUtils.getBoolean(getBaseContext(),
                                                    "StateSelected", false),
                                            StampCamera_PrefsUtils.getBoolean(getBaseContext(),
                                                    "CountrySelected", false));
                                    return city;
                                }

                                @Override
                                public void onPostExecute(String city) {
                                    super.onPostExecute(city);
                                    if (city != null) {
                                        StampCamera_PrefsUtils.putString(StampCamera_MainActivity.this, "CurrentLocation", city);
                                        txtLocationStamp.setText(city);

                                    } else {
                                        Toast.makeText(getBaseContext(), "Please connect to internet to update your location", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };
                            task.execute();
                            // The coordinates are saved as soon as the fix arrives, without
                            // waiting for the address lookup to finish.
                            StampCamera_PrefsUtils.putDouble(StampCamera_MainActivity.this, "Longitude", location.getLongitude());
                            StampCamera_PrefsUtils.putDouble(StampCamera_MainActivity.this, "Latitude", location.getLatitude());
                        } else {
                            String currentLocation = StampCamera_PrefsUtils.getString(StampCamera_MainActivity.this,
                                    "CurrentLocation", "");
                            txtLocationStamp.setText(currentLocation);
                        }
                    }
                };
                // After the user has declined the location settings request, no new provider is
                // made, so the saved text stays.
                if (!isGPSSettingsChecked) {
                    locationProvider = new StampCamera_LocationProvider(this, locationResult);
                    locationProvider.getCurrentLocation();
                }
            } else {
                // Custom location mode: the typed place name is shown and geocoded for
                // coordinates; if no address is found, both coordinates are saved as 0.
                String customLocation = StampCamera_PrefsUtils.getString(StampCamera_MainActivity.this,
                        "CustomLocation", "");
                txtLocationStamp.setText(customLocation);
                Address address = StampCamera_CommonUtilities.getLocationFromAddress(this,
                        StampCamera_PrefsUtils.getString(StampCamera_MainActivity.this,
                                "CustomLocation", ""));
                if (address != null) {
                    StampCamera_PrefsUtils.putDouble(this, "Longitude", address.getLongitude());
                    StampCamera_PrefsUtils.putDouble(this, "Latitude", address.getLatitude());
                } else {
                    StampCamera_PrefsUtils.putDouble(this, "Longitude", 0);
                    StampCamera_PrefsUtils.putDouble(this, "Latitude", 0);
                }
            }

            // Placement waits for a posted runnable so cameraView has its laid-out size;
            // measure(0, 0) passes unspecified specs, giving the text's natural unwrapped size.
            txtLocationStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtLocationStamp.measure(0, 0);
                    locationStampHeight = txtLocationStamp.getMeasuredHeight();
                    locationStampWidth = txtLocationStamp.getMeasuredWidth();
                    // Default is the preview's bottom right corner. With a 1080x1440 preview and a
                    // 300x60 stamp, X = 1080 - 30 - 300 = 750, and Y = 1440 - 25 = 1415, which
                    // becomes 1355 for horizontal text.
                    int DEFAULT_X = cameraView.getWidth() - 30 - locationStampWidth;
                    int DEFAULT_Y = cameraView.getHeight() - 25;

                    if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        DEFAULT_Y = DEFAULT_Y - locationStampHeight;
                    }

                    int locationStampXPosition = StampCamera_PrefsUtils.getInt(
                            getBaseContext(), "LocationStampXPosition", DEFAULT_X);
                    int locationTimeStampYPosition = StampCamera_PrefsUtils.getInt(
                            getBaseContext(), "LocationTimeStampYPosition", DEFAULT_Y);

                    // A horizontal stamp that would spill past the right edge is pulled back by
                    // the overflow: X 900 with width 300 on a 1080 preview gives diff 120 and X
                    // 780.
                    if (locationOrientation != StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                        if (locationStampWidth + locationStampXPosition > cameraView.getWidth()) {
                            int diff = (locationStampXPosition + locationStampWidth) -
                                    cameraView.getWidth();
                            locationStampXPosition = locationStampXPosition - diff;
                        }
                    }
                    // The values are written back in preview coordinates before the offsets below,
                    // so the first run stores the defaults and later runs keep any clamp.
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LocationStampXPosition", locationStampXPosition);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LocationTimeStampYPosition", locationTimeStampYPosition);


                    // The saved Y is taken as the stamp's bottom and turned into a top edge in the
                    // parent by subtracting the height and adding the preview's top. Saved 1355,
                    // height 60 and preview top 100 give 1395.
                    locationTimeStampYPosition = locationTimeStampYPosition - locationStampHeight;
                    locationTimeStampYPosition = locationTimeStampYPosition + (int) cameraView.getY();
                   // For vertical text the saved X marks the right edge, so the width is
                   // subtracted to get the view's left.
                   if(locationOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION){
                       locationStampXPosition =locationStampXPosition-locationStampWidth;
                   }
                    txtLocationStamp.setY(locationTimeStampYPosition);
                    txtLocationStamp.setX(locationStampXPosition);
                    int locationStampColor = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "LocationStampColor", Color.parseColor("#FADC4F"));
                    txtLocationStamp.setTextColor(locationStampColor);
                    if (isHideStamps) {
                        txtLocationStamp.setVisibility(View.GONE);
                    } else {
                        txtLocationStamp.setVisibility(View.VISIBLE);
                    }

                }
            });

        } else {
            // The view bound in initViews for the current orientation is hidden; the other
            // orientation's view is not touched here.
            txtLocationStamp.setVisibility(View.GONE);
        }
    }

    /**
     * Works like the location stamp: picks the orientation's view, hides the other, applies font,
     * size, text and color, and places it after layout. The default spot sits 40 px clear of the
     * date stamp's default, and its X is not clamped to the preview width.
     */
    public void enableSignatureStamp() {
        boolean isSignatureStampEnabled = StampCamera_PrefsUtils.
                getBoolean(StampCamera_MainActivity.this, "SignatureStampEnabled", false);
        if (isSignatureStampEnabled) {
            signatureOrientation = StampCamera_PrefsUtils.getInt(
                    getBaseContext(), "SignatureStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
            if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtSignatureStamp = findViewById(R.id.txtSignatureStamp);
                findViewById(R.id.txtVerticalSignatureStamp).setVisibility(View.GONE);

            } else {
                txtSignatureStamp = findViewById(R.id.txtVerticalSignatureStamp);
                findViewById(R.id.txtSignatureStamp).setVisibility(View.GONE);
            }

            String signatureFont = StampCamera_PrefsUtils.getString(getBaseContext(),
                    "SignatureFontFormat",
                    "OpenSans-Regular.ttf");

            StampCamera_CommonUtilities.setTypeFace(getBaseContext(), signatureFont, txtSignatureStamp);
            txtSignatureStamp.setTextSize(
                    StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "SignatureFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
            String stampText = StampCamera_PrefsUtils.getString(StampCamera_MainActivity.this,
                    "SignatureStampText", "Signature");

            txtSignatureStamp.setText(stampText);

            txtSignatureStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtSignatureStamp.measure(0, 0);
                    signatureStampHeight = txtSignatureStamp.getMeasuredHeight();
                    signatureStampWidth = txtSignatureStamp.getMeasuredWidth();
                    // Worked default on a 1080x1440 preview with a 300x60 stamp: horizontal gives
                    // X 750 and Y 1440 - 25 - 60 - 40 = 1315; vertical keeps Y 1415 and moves X to
                    // 710.
                    int DEFAULT_X = cameraView.getWidth() - 30 - signatureStampWidth;
                    int DEFAULT_Y = cameraView.getHeight() - 25;
                    if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        DEFAULT_Y = DEFAULT_Y - signatureStampHeight - 40;
                    } else {
                        DEFAULT_X = DEFAULT_X - 40;
                    }
                    int signatureXPosition = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "SignatureStampXPosition", DEFAULT_X);
                    int signatureTimeStampYPosition = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "SignatureTimeStampYPosition", DEFAULT_Y);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "SignatureStampXPosition", signatureXPosition);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "SignatureTimeStampYPosition", signatureTimeStampYPosition);

                    // The saved Y is the stamp's bottom, so the height comes off and the preview's
                    // top is added; for vertical text the saved X is the right edge.
                    signatureTimeStampYPosition = signatureTimeStampYPosition - signatureStampHeight;
                    signatureTimeStampYPosition = signatureTimeStampYPosition + (int) cameraView.getY();
                    if(signatureOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION){
                        signatureXPosition =signatureXPosition-signatureStampWidth;
                    }
                    txtSignatureStamp.setY(signatureTimeStampYPosition);
                    txtSignatureStamp.setX(signatureXPosition);
                    int signatureColor = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "SignatureStampColor",
                            Color.parseColor("#FADC4F"));
                    txtSignatureStamp.setTextColor(signatureColor);
                    if (isHideStamps) {
                        txtSignatureStamp.setVisibility(View.GONE);
                    } else {
                        txtSignatureStamp.setVisibility(View.VISIBLE);

                    }

                }
            });
        } else {
            // Hides only the signature view chosen in initViews for the saved orientation.
            txtSignatureStamp.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the saved logo bitmap when "tag_add_logo" is set and places it after layout; unlike
     * the text stamps, the saved Y is the logo's top edge, so only the preview's top is added.
     */
    public void displayLogo() {
        boolean isLogoAdded = StampCamera_PrefsUtils.getBoolean(StampCamera_MainActivity.this, "tag_add_logo", false);
        if (isLogoAdded) {
            ivLogo.setImageBitmap(StampCamera_PrefsUtils.getBitmap(this, "tag_logo"));
            ivLogo.post(new Runnable() {
                @Override
                public void run() {
                    ivLogo.measure(0, 0);
                    int DEFAULT_X = 30;
                    // Default is the bottom left: a 120 px logo on a 1440 px preview gets X 30 and
                    // Y 1440 - 120 - 25 = 1295.
                    int DEFAULT_Y = cameraView.getHeight() - ivLogo.getMeasuredHeight() - 25;

                    int logoXPosition = StampCamera_PrefsUtils.getInt(getBaseContext(), "LogoXPosition", DEFAULT_X);
                    int logoYPosition = StampCamera_PrefsUtils.getInt(getBaseContext(), "LogoYPosition", DEFAULT_Y);

                    // Writing back makes the first computed default the saved position for later
                    // runs.
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LogoXPosition", logoXPosition);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "LogoYPosition", logoYPosition);

                    ivLogo.setY((int) (logoYPosition + cameraView.getY()));
                    ivLogo.setX(logoXPosition);
                    if (isHideStamps) {
                        ivLogo.setVisibility(View.GONE);
                    } else {
                        ivLogo.setVisibility(View.VISIBLE);
                    }

                }
            });

        } else {
            ivLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Enabled by default, unlike the other stamps. Selects the orientation's view, fills it,
     * starts the per-second timer, then places the view after layout with the saved Y taken as the
     * bottom edge.
     */
    public void enableTimeStamp() {
        boolean isTimeStampEnabled = StampCamera_PrefsUtils.getBoolean(StampCamera_MainActivity.this, "TimeStampEnabled", true);
        if (isTimeStampEnabled) {
            timeOrientation = StampCamera_PrefsUtils.getInt(
                    getBaseContext(), "TimeStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
            if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                txtDateStamp = findViewById(R.id.txtDateStamp);
                findViewById(R.id.txtVerticalDateStamp).setVisibility(View.GONE);
            } else {
                txtDateStamp = findViewById(R.id.txtVerticalDateStamp);
                findViewById(R.id.txtDateStamp).setVisibility(View.GONE);
            }

            // This message is queued ahead of the posted placement runnable below, so the text is
            // normally set before the view is measured.
            handler.sendMessage(handler.obtainMessage(TIME));
            StampCamera_CommonUtilities.setTypeFace(getBaseContext(),
                    StampCamera_PrefsUtils.getString(getBaseContext(), "TimeFontFormat",
                            "OpenSans-Regular.ttf"), txtDateStamp);


            txtDateStamp.setTextSize(
                    StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "TimeFontSize", StampCamera_Global.DEFAULT_FONT_SIZE));
            // Restarts the timer each time the camera opens; startTimer cancels any earlier Timer
            // first.
            startTimer();
            txtDateStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtDateStamp.measure(0, 0);
                    timeStampHeight = txtDateStamp.getMeasuredHeight();
                    timeStampWidth = txtDateStamp.getMeasuredWidth();

                    // Horizontal text subtracts its width here, while vertical text subtracts it
                    // after the saved value is read; either way a 1080 px preview and a 400 px
                    // stamp end up with the left edge at 650.
                    int DEFAULT_X = cameraView.getWidth() - 30;
                    if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
                        DEFAULT_X = DEFAULT_X - timeStampWidth;
                    }

                    // The Y default has no height subtracted because the height is subtracted
                    // below for both orientations.
                    int DEFAULT_Y = cameraView.getHeight() - 25;

                    int timeStampXPosition = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "TimeStampXPosition", DEFAULT_X);
                    int timeStampYPosition = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "TimeStampYPosition", DEFAULT_Y);

                    StampCamera_PrefsUtils.putInt(getBaseContext(), "TimeStampXPosition", timeStampXPosition);
                    StampCamera_PrefsUtils.putInt(getBaseContext(), "TimeStampYPosition", timeStampYPosition);

                    // Saved Y 1415 with a 60 px stamp and a preview top of 100 gives a top edge of
                    // 1455.
                    timeStampYPosition = timeStampYPosition - timeStampHeight;
                    timeStampYPosition = timeStampYPosition + (int) cameraView.getY();

                    if (timeOrientation == StampCamera_Global.TAG_VERTICAL_ORIENTATION) {
                        timeStampXPosition = timeStampXPosition-timeStampWidth;
                    }

                    txtDateStamp.setX(timeStampXPosition);
                    txtDateStamp.setY(timeStampYPosition);
                    int timeStampColor = StampCamera_PrefsUtils.getInt(StampCamera_MainActivity.this,
                            "TimeStampColor", Color.parseColor("#FADC4F"));
                    txtDateStamp.setTextColor(timeStampColor);
                    if (isHideStamps) {
                        txtDateStamp.setVisibility(View.GONE);
                    } else {
                        txtDateStamp.setVisibility(View.VISIBLE);
                    }

                }
            });

        } else {
            // Hides only the date view chosen in initViews.
            txtDateStamp.setVisibility(View.GONE);
        }
    }

    /**
     * The Timer that ticks the date stamp; startTimer replaces it and onDestroy cancels it.
     */
    private Timer timerObj;

    private void startTimer() {
        if (timerObj != null) {
            timerObj.cancel();
        }
        timerObj = new Timer();
        TimerTask timerTaskObj = new TimerTask() {
            public void run() {
                // Refresh the date stamp text every second
                handler.sendMessage(handler.obtainMessage(TIME));
            }
        };
        // Runs the first tick at once, then every 1000 ms. Each call to enableTimeStamp cancels
        // the Timer before it, so only one feeds the handler at a time.
        timerObj.scheduleAtFixedRate(timerTaskObj, 0, 1000);
    }

    /**
     * TimerTask runs on the Timer's own thread, so it posts here; this Handler is created with the
     * activity on the main thread, where the date view can be changed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == TIME) {
                // Each tick reads timeFormat fresh, so a pattern changed in onResume shows on the
                // next tick.
                txtDateStamp.setText(DateUtil.format(timeFormat));
            }

        }
    };

    /**
     * Binds the preview, maps pinch to zoom and tap to focus with a marker, sets picture mode, and
     * adds the listener that starts stamp setup on open and saving on capture.
     */
    private void setupCamera() {
        cameraView = findViewById(R.id.camera);
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
        cameraView.setSessionType(SessionType.PICTURE);
        cameraListener = new CameraListener() {
            public void onCameraOpened(final CameraOptions options) {
                super.onCameraOpened(options);
                // Capture is allowed as soon as the camera reports it is open.
                safeToTakePicture = true;

                // The follow-up work runs 100 ms later on the preview's queue, and every stamp
                // setup starts from here, so stamps appear only after the camera opens.
                cameraView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (options != null) {
                            Gson gson = new Gson();

                            // Supported aspect ratios and picture sizes are stored as Gson JSON
                            // under preference keys; an empty result is logged to Crashlytics and
                            // leaves the stored value as it was.
                            String aspectRatioList = gson.toJson(options.getSupportedPictureAspectRatios());
                            if (TextUtils.isEmpty(aspectRatioList)) {
                                Crashlytics.log("Aspect ratio list is null @StampCamera_MainActivity");
                            } else {
                                StampCamera_PrefsUtils.putString(getBaseContext(), "support_asect_ratio", aspectRatioList);
                            }

                            String sizeList = gson.toJson(options.getSupportedPictureSizes());
                            if (TextUtils.isEmpty(sizeList)) {
                                Crashlytics.log("Size list is null @StampCamera_MainActivity");
                            } else {
                                StampCamera_PrefsUtils.putString(getBaseContext(), "support_resolutions", sizeList);
                            }

                            // The flash button is shown only when the camera reports exactly four
                            // flash modes.
                            if (options.getSupportedFlash().size() == 4) {
                                imgFlash.setVisibility(View.VISIBLE);
                            } else {
                                imgFlash.setVisibility(View.GONE);
                            }
                        } else {
                            // Without options, visibility follows facing: hidden for the front
                            // camera, shown otherwise.
                            if (cameraView.getFacing().equals(Facing.FRONT)) {
                                imgFlash.setVisibility(View.GONE);
                            } else {
                                imgFlash.setVisibility(View.VISIBLE);
                            }
                        }
                        // The preview's laid-out width and height are saved for code outside this
                        // class that reads "PreviewWidth" and "PreviewHeight".
                        cameraView.measure(0, 0);
                        int cameraHeight = cameraView.getHeight();
                        StampCamera_PrefsUtils.putInt(StampCamera_MainActivity.this, "PreviewWidth", cameraView.getWidth());
                        StampCamera_PrefsUtils.putInt(getBaseContext(), "PreviewHeight", cameraHeight);
                        // This flag is read before the stamp setups so their posted runnables see
                        // the current value.
                        isHideStamps = StampCamera_PrefsUtils.getBoolean(StampCamera_MainActivity.this, "hide_stamp_while_capture", false);
                        enableTimeStamp();
                        enableSignatureStamp();
                        displayLogo();
                        enableLocationStamp();

                    }
                }, 100);
            }


            // Re-enables the capture button for the next shot, then saves only if the storage
            // permission helper returns true; otherwise these bytes are not saved.
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                safeToTakePicture = true;
                boolean permissionGranted = StampCamera_AndroidUtils.requestRuntimePermission(StampCamera_MainActivity.this,
                        "Allow access to cpt and storage to capture and store photos", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        StampCamera_Global.STORAGE_REQUEST_CODE);
                if (permissionGranted) {
                    saveCapturedImage(jpeg);
                }
            }

            public void onShutter() {
            }
        };
        cameraView.addCameraListener(cameraListener);
    }

    /**
     * Binds the buttons to this listener and picks each stamp's view by its saved orientation, so
     * the disable branches and saveCapturedImage have a view even before the camera opens.
     */
    private void initViews() {
        ivFullScreen = findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(this);
        imgCapturedImage = findViewById(R.id.imgCapturedImage);
        imgCapturedImage.setOnClickListener(this);
        imgFlash = findViewById(R.id.imgFlash);
        imgFlash.setOnClickListener(this);
        findViewById(R.id.imgFlipCamera).setOnClickListener(this);
        findViewById(R.id.imgCapture).setOnClickListener(this);
        findViewById(R.id.imgSettings).setOnClickListener(this);
        timeOrientation = StampCamera_PrefsUtils.getInt(
                getBaseContext(), "TimeStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (timeOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
            txtDateStamp = findViewById(R.id.txtDateStamp);
        } else {
            txtDateStamp = findViewById(R.id.txtVerticalDateStamp);
        }
        signatureOrientation = StampCamera_PrefsUtils.getInt(
                getBaseContext(), "SignatureStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (signatureOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
            txtSignatureStamp = findViewById(R.id.txtSignatureStamp);
        } else {
            txtSignatureStamp = findViewById(R.id.txtVerticalSignatureStamp);
        }
        ivLogo = findViewById(R.id.ivLogo);
        locationOrientation = StampCamera_PrefsUtils.getInt(
                getBaseContext(), "LocationStampOrientation", StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (locationOrientation == StampCamera_Global.TAG_HORIZONTAL_ORIENTATION) {
            txtLocationStamp = findViewById(R.id.txtLocationStamp);
        } else {
            txtLocationStamp = findViewById(R.id.txtVerticalLocationStamp);
        }
        imageProgress = findViewById(R.id.imageProgress);
    }

    /**
     * Copies the date and location text on the main thread at capture time, using "" for null
     * text, and hands both with the JPEG bytes to the background task.
     */
    public void saveCapturedImage(byte[] jpeg) {
        DrawTextAsyncTask drawTextAsyncTask =
                new DrawTextAsyncTask(jpeg, txtDateStamp.getText() != null ? txtDateStamp.getText().toString() : "",
                        txtLocationStamp.getText() != null ? txtLocationStamp.getText().toString() : "");
        drawTextAsyncTask.execute();
    }

    /**
     * Raw AsyncTask: onPreExecute shows the spinner, doInBackground draws the text onto the photo
     * through StampCamera_CommonUtilities.drawText, and onPostExecute hides the spinner and
     * refreshes the thumbnail.
     */
    public class DrawTextAsyncTask extends AsyncTask {
        byte[] bytes;
        String timeStamp;
        String locationStamp;
        String filePath;

        public DrawTextAsyncTask(byte[] bytes, String timeStamp, String locationStamp) {
            this.bytes = bytes;
            this.timeStamp = timeStamp;
            this.locationStamp = locationStamp;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            imageProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The path goes into a field rather than the return value; onPostExecute runs after
            // this on the main thread and reads it there.
            filePath = StampCamera_CommonUtilities.drawText(StampCamera_MainActivity.this, bytes, timeStamp, locationStamp);
            return null;
        }


        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            imageProgress.setVisibility(View.GONE);
            // A null path leaves the thumbnail unchanged while the spinner is still hidden.
            if (filePath != null) {
                Glide.with(getApplicationContext())
                        .load(filePath)
                        .apply(new RequestOptions().circleCrop())
                        .into(imgCapturedImage);
            }
        }
    }

    /**
     * Only the storage request code is handled, and only the first result is checked before
     * loading the thumbnail.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == StampCamera_Global.STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setGalleryImage();
            }
        }
    }

    /**
     * Reloads the date pattern and applies the saved picture size before start so the camera opens
     * with it; the full-screen icon is tinted when the saved size matches the full-screen choice
     * and white otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        timeFormat = StampCamera_PrefsUtils.getString(this, "TimeFormat", "MMM dd,yyyy hh:mm:ss a");
        setCameraResolution();
        cameraView.start();
        if (isFullScreenResolution()) {
            ivFullScreen.setColorFilter(Color.parseColor("#FADC4F"));
        } else {
            ivFullScreen.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Stops the camera; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        cameraView.stop();
    }

    /**
     * The timer is cancelled first so no more ticks are posted while the camera view is torn down.
     */
    @Override
    public void onDestroy() {
        if (timerObj != null) {
            timerObj.cancel();
        }
        cameraView.destroy();
        super.onDestroy();
    }

    /**
     * The capture button goes to captureImage; every other registered view is dispatched by id in
     * clickedView.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.imgCapture) {
            captureImage(view);
        } else {
            clickedView(view);
        }
    }

    /**
     * Handles thumbnail, flash, flip, settings and full-screen taps; any other id does nothing.
     */
    private void clickedView(View view) {
        switch (view.getId()) {
            // Opens any app that can view an image type; if none resolves, a toast is shown and
            // the event is logged to Crashlytics.
            case R.id.imgCapturedImage:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "No Application found to select image.", Toast.LENGTH_LONG).show();
                    Crashlytics.log("No Application found to select image.");
                }
                break;
            case R.id.imgFlash:
                toggleFlash(cameraView);
                // Every second flash tap attempts the flash ad and then starts loading a new one.
                flashTapCount = flashTapCount + 1;
                if (flashTapCount == 2) {
                    showFlashInterstitial();
                    mFlashInterstitialAd = newFlashInterstitialAd();
                    loadFlashInterstitial();
                    flashTapCount = 0;
                }
                break;
            case R.id.imgFlipCamera:
                if (cameraView != null) {
                    cameraView.toggleFacing();
                    // The picture size is applied again after flipping because the size selector
                    // picks its rule from the current facing.
                    setCameraResolution();
                }
                ObjectAnimator flipAnimator =
                        (ObjectAnimator) AnimatorInflater.loadAnimator(this,
                                R.animator.flip_animation);
                flipAnimator.setTarget(findViewById(R.id.imgFlipCamera));
                flipAnimator.setDuration(1000);
                flipAnimator.start();
                flipCount = flipCount + 1;
                if (flipCount == 2) {
                    flipCount = 0;
                }
                break;
            // showInterstitial uses the ad already loaded, and only afterwards is the field
            // replaced. The shown ad keeps its own close listener, so closing it still opens
            // settings.
            case R.id.imgSettings:
              showInterstitial();
              mInterstitialAd = newInterstitialAd();
              loadInterstitial();
                break;
            // Toggles between the computed full-screen size and the largest 3:4 size, setting the
            // icon tint to match.
            case R.id.ivFullScreen:
                if (isFullScreenResolution()) {
                    setStandardAspectRatio();
                    ivFullScreen.setColorFilter(Color.WHITE);
                } else {
                    setFullScreenResolution();
                    ivFullScreen.setColorFilter(Color.parseColor("#FADC4F"));
                }
                break;
        }
    }


    /**
     * Plays a press animation and a brief overlay for CAPTURE_ANIMATION_DURATION on every tap, but
     * captures only when safeToTakePicture is set, then clears it until onPictureTaken.
     */
    private void captureImage(View view) {
        scaleAnimation(view, 0.9f, 1f);
        final View viewCapture = findViewById(R.id.viewCapture);
        viewCapture.setVisibility(View.VISIBLE);
        viewCapture.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewCapture.setVisibility(View.GONE);
            }
        }, StampCamera_Global.CAPTURE_ANIMATION_DURATION);
        if (cameraView != null && safeToTakePicture) {
            cameraView.capturePicture();
            RateThisApp.onCreate(this);
            safeToTakePicture = false;
        }

    }

    /**
     * Scales around the view's centre (pivot 0.5, 0.5 relative to itself); fillAfter keeps the end
     * scale after the animation ends.
     */
    private void scaleAnimation(View view, Float scaleFrom, Float scaleTo) {
        ScaleAnimation animation = new ScaleAnimation(
                scaleFrom, scaleTo, scaleFrom, scaleTo,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );

        animation.setFillAfter(true);
        animation.setDuration(StampCamera_Global.CAPTURE_ANIMATION_DURATION);
        view.startAnimation(animation);
    }

    /**
     * Without a saved size the camera's current selector is left as it is. The selector rule is
     * decided on each call, so it follows the facing at that time.
     */
    private void setCameraResolution() {
        final Size size = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_resolutions", Size.class);
        final AspectRatio aspectRatio = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_asect_ratio", AspectRatio.class);
        if (size != null) {
            cameraView.setPictureSize(new SizeSelector() {
                @Override
                public List<Size> select(List<Size> input) {
                    // Back camera: the saved size is the only candidate.
                    if (cameraView.getFacing() == Facing.BACK) {
                        ArrayList<Size> sizes = new ArrayList<>();
                        sizes.add(size);
                        return sizes;
                    } else {
                        // Other facings: supported sizes matching the saved aspect ratio, largest
                        // first by Size's natural order reversed; if none match or no ratio was
                        // saved, every supported size is returned in that order.
                        ArrayList<Size> matchedSizes = new ArrayList<>();
                        CameraOptions cameraOptions = cameraView.getCameraOptions();
                        ArrayList<Size> sizes = new ArrayList<>();
                        if (cameraOptions != null) {
                            sizes = new ArrayList<>(cameraOptions.getSupportedPictureSizes());

                        }

                        for (Size size : sizes) {
                            if (aspectRatio != null && aspectRatio.matches(size)) {
                                matchedSizes.add(size);
                            }
                        }
                        if (matchedSizes.isEmpty()) {
                            Collections.sort(sizes);
                            Collections.reverse(sizes);
                            return sizes;
                        }
                        Collections.sort(matchedSizes);
                        Collections.reverse(matchedSizes);
                        return matchedSizes;

                    }
                }
            });
        }
    }

    /**
     * Saves the full-screen ratio and size as the selected ones, resets stamp positions, then
     * restarts the camera so the new size takes effect. If either value is null, nothing changes.
     */
    private void setFullScreenResolution() {
        final AspectRatio aspectRatio = getFullScreenAspectRatio();
        Size size = getFullScreenResolution(aspectRatio);

        if (aspectRatio == null || size == null) {
            return;
        }
        StampCamera_PrefsUtils.saveObjectToSharedPreference(this, "selected_asect_ratio", aspectRatio);
        StampCamera_PrefsUtils.saveObjectToSharedPreference(this, "selected_resolutions", size);
        // Stamp positions are reset because the saved coordinates belong to the old preview shape.
        StampCamera_CommonUtilities.resetStampPosition(this);
        setCameraResolution();
        cameraView.stop();
        cameraView.start();
    }

    /**
     * Picks the largest supported 3:4 picture size and saves it as the selected one, then resets
     * stamp positions and restarts the camera. It does nothing when options are unavailable or no
     * size matches 3:4.
     */
    private void setStandardAspectRatio() {
        AspectRatio aspectRatio = AspectRatio.of(3, 4);
        ArrayList<Size> matchedSizes = new ArrayList<>();
        CameraOptions cameraOptions = cameraView.getCameraOptions();
        ArrayList<Size> sizes = null;
        if (cameraOptions != null) {
            sizes = new ArrayList<>(cameraOptions.getSupportedPictureSizes());

        } else {
            return;
        }

        for (Size size : sizes) {
            if (aspectRatio != null && aspectRatio.matches(size)) {
                matchedSizes.add(size);
            }
        }
        if (matchedSizes.isEmpty()) {
            return;
        }
        Collections.sort(matchedSizes);
        Collections.reverse(matchedSizes);

        StampCamera_PrefsUtils.saveObjectToSharedPreference(this, "selected_asect_ratio", aspectRatio);
        StampCamera_PrefsUtils.saveObjectToSharedPreference(this, "selected_resolutions", matchedSizes.get(0));
        StampCamera_CommonUtilities.resetStampPosition(this);
        setCameraResolution();
        cameraView.stop();
        cameraView.start();

    }

    /**
     * True only when the full-screen ratio and size can both be found and both equal the saved
     * selected pair.
     */
    private boolean isFullScreenResolution() {
        AspectRatio aspectRatio = getFullScreenAspectRatio();
        Size size = getFullScreenResolution(aspectRatio);

        if (aspectRatio == null || size == null) {
            return false;
        }
        AspectRatio savedAspectRatio = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_asect_ratio", AspectRatio.class);
        Size savedSize = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_resolutions", Size.class);
        if (aspectRatio.equals(savedAspectRatio) && size.equals(savedSize)) {
            return true;
        }
        return false;
    }

    /**
     * A saved full-screen ratio is returned without other checks. Otherwise the display's
     * width:height ratio is used if the camera supports it, then 9:16, else null, and that choice
     * is saved under the cache key.
     */
    private AspectRatio getFullScreenAspectRatio() {
        AspectRatio savedAspectRatio = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_full_screen_asect_ratio", AspectRatio.class);
        if (savedAspectRatio != null) {
            return savedAspectRatio;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        AspectRatio aspectRatio = AspectRatio.of(width, height);
        AspectRatio widescreenAspectRatio = AspectRatio.of(9, 16);
        // Returns null without saving when the camera has not reported options yet, so a later
        // call can still compute and cache a ratio.
        if (cameraView.getCameraOptions() == null) {
            return null;
        }
        Set<AspectRatio> aspectRatios = cameraView.getCameraOptions().getSupportedPictureAspectRatios();
        if (!aspectRatios.contains(aspectRatio)) {
            if (aspectRatios.contains(widescreenAspectRatio)) {
                aspectRatio = widescreenAspectRatio;
            } else {
                aspectRatio = null;
            }
        }
        StampCamera_PrefsUtils.saveObjectToSharedPreference(this, "selected_full_screen_asect_ratio", aspectRatio);
        return aspectRatio;
    }

    /**
     * Returns the cached full-screen size if one is saved. Otherwise it picks the largest
     * supported size matching the ratio and caches it; a null ratio matches nothing, so the result
     * is null.
     */
    private Size getFullScreenResolution(AspectRatio aspectRatio) {
        Size savedSize = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_full_screen_resolutions", Size.class);
        if (savedSize != null) {
            return savedSize;
        }
        ArrayList<Size> matchedSizes = new ArrayList<>();
        CameraOptions cameraOptions = cameraView.getCameraOptions();
        ArrayList<Size> sizes = null;
        if (cameraOptions != null) {
            sizes = new ArrayList<>(cameraOptions.getSupportedPictureSizes());

        } else {
            return null;
        }

        for (Size size : sizes) {
            if (aspectRatio != null && aspectRatio.matches(size)) {
                matchedSizes.add(size);
            }
        }
        if (matchedSizes.isEmpty()) {
            return null;
        }
        Collections.sort(matchedSizes);
        Collections.reverse(matchedSizes);
        StampCamera_PrefsUtils.saveObjectToSharedPreference(this, "selected_full_screen_resolutions", matchedSizes.get(0));
        return matchedSizes.get(0);
    }

    /**
     * Cycles the flash OFF to ON, ON to AUTO, and AUTO or TORCH to OFF, updating the icon. It
     * saves the code 0, 1 or 2 that restoreFlashStatus reads back.
     */
    private void toggleFlash(CameraView cameraView) {
        int flashStatus = 0;
        if (cameraView != null) {
            switch (cameraView.getFlash()) {
                case OFF:
                    imgFlash.setImageResource(R.drawable.ic_flash_on_white);
                    cameraView.setFlash(Flash.ON);
                    flashStatus = 1;
                    break;
                case ON:
                    imgFlash.setImageResource(R.drawable.ic_flash_auto_white);
                    cameraView.setFlash(Flash.AUTO);
                    flashStatus = 2;
                    break;
                case AUTO:
                case TORCH:
                    imgFlash.setImageResource(R.drawable.ic_flash_off_white);
                    cameraView.setFlash(Flash.OFF);
                    flashStatus = 0;
                    break;
            }
            StampCamera_PrefsUtils.putInt(this, "FlashStatus",
                    flashStatus);

        }
    }

    /**
     * Maps the saved code back to a flash mode and icon (0 OFF, 1 ON, 2 AUTO); any other code
     * leaves both unchanged.
     */
    public void restoreFlashStatus(CameraView cameraView, int flashStatus) {
        if (cameraView != null) {
            switch (flashStatus) {
                case 0:
                    cameraView.setFlash(Flash.OFF);
                    imgFlash.setImageResource(R.drawable.ic_flash_off_white);
                    break;
                case 1:
                    cameraView.setFlash(Flash.ON);
                    imgFlash.setImageResource(R.drawable.ic_flash_on_white);
                    break;
                case 2:
                    cameraView.setFlash(Flash.AUTO);
                    imgFlash.setImageResource(R.drawable.ic_flash_auto_white);
                    break;

            }
        }
    }

    /**
     * Request code 1 is handled as the location settings prompt: on success the existing provider
     * asks for a location again, otherwise a toast is shown and later location stamp setups skip
     * the provider.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (locationProvider != null) {
                    locationProvider.getCurrentLocation();
                }
            } else {
                Toast.makeText(StampCamera_MainActivity.this, R.string.please_enable_gps_to_update_locatioon, Toast.LENGTH_LONG).show();
                isGPSSettingsChecked = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void gotLocation(Location location) {

    }
    /**
     * Builds the settings interstitial from a string resource unit id; load and failure callbacks
     * do nothing, and closing the ad opens the stamp settings screen.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                  startActivity(new Intent(StampCamera_MainActivity.this, StampCamera_StampSettingsActivity.class));
            }
        });
        return interstitialAd;
    }
    /**
     * If the ad is not ready, settings open directly, so the button reaches settings either way.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startActivity(new Intent(StampCamera_MainActivity.this, StampCamera_StampSettingsActivity.class));
        }
    }
    /**
     * Loads into whatever mInterstitialAd holds now, so the field must be assigned before this
     * call.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Builds the flash interstitial; on close a fresh ad replaces it and starts loading, so one is
     * ready for the next second tap.
     */
    private InterstitialAd newFlashInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen4));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                mFlashInterstitialAd = newFlashInterstitialAd();
                loadFlashInterstitial();
            }
        });
        return interstitialAd;
    }
    private void showFlashInterstitial() {
        // Show the ad if it's ready, otherwise reload it.
        if (mFlashInterstitialAd != null && mFlashInterstitialAd.isLoaded()) {
            mFlashInterstitialAd.show();
        } else {
            mFlashInterstitialAd = newFlashInterstitialAd();
            loadFlashInterstitial();
        }
    }
    /**
     * Loads into the current mFlashInterstitialAd, which must already be assigned.
     */
    private void loadFlashInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mFlashInterstitialAd.loadAd(adRequest);
    }
}
