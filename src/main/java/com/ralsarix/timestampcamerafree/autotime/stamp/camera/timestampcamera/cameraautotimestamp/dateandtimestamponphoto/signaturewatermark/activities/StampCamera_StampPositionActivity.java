/*
 * Lets the user place the date, signature and location stamps and a logo over a live camera
 * preview by dragging them, and saves where each one sits in shared preferences. Each text stamp
 * exists as a horizontal and a vertical TextView, and a saved orientation flag (0 or 1) picks
 * which one is shown. Placement starts only once the camera opens and the preview size is known.
 * Each display method then measures its view in a posted runnable and converts the stored
 * preview-relative position to screen coordinates. ChoiceTouchListener moves a view and writes its
 * new position back on every move, and the rotation menu item flips an orientation and clears the
 * stored position.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.LocationResult;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.services.StampCamera_LocationProvider;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DateUtil;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.RateThisApp;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Size;
import com.otaliastudios.cameraview.SizeSelector;

import java.util.ArrayList;
import java.util.List;

public class StampCamera_StampPositionActivity extends AppCompatActivity implements LocationResult,View.OnDragListener, View.OnClickListener {
    /**
     * These point at whichever variant (horizontal or vertical) matches the current orientation.
     * onCreate and the display methods reassign them, so each is not tied to one layout id.
     */
    TextView txtDateStamp;
    TextView txtSignatureStamp;
    TextView txtLocationStamp;
    private RelativeLayout.LayoutParams layoutParams;
    RelativeLayout rootLayout;
    TextView draggingTextView;
    ImageView ivLogo;
    Toolbar toolbar;
    CameraView cameraPreview;
    /**
     * Offset from the finger's raw screen position to the view's top-left corner, captured on
     * ACTION_DOWN. It lets a drag keep the grab point under the finger instead of jumping the
     * view's corner to it.
     */
    int xDelta;
    int yDelta;
    /**
     * Preview size in pixels, read when the camera opens. Stamps are default-positioned and
     * clamped against these, so they stay 0 until onCameraOpened runs.
     */
    int previewHeight;
    int previewWidth;
    StampCamera_LocationProvider locationProvider;
    /**
     * Set once the user declines the GPS prompt. After that, displayLocationStamp no longer
     * creates a location provider for the rest of this activity.
     */
    boolean isGPSSettingsChecked = false;
    /**
     * 0 shows the horizontal TextView and 1 the vertical one. Loaded from preferences in onCreate
     * and toggled by the rotation menu item.
     */
    public int locationOrientation,signatureOrientation, timeOrientation;
    /**
     * Last measured sizes of each stamp, filled inside the posted runnables of the display
     * methods.
     */
    int timeStampHeight=0;
    int timeStampWidth=0;
    int locationStampHeight=0;
    int locationStampWidth=0;

    int signatureStampHeight=0;
    int signatureStampWidth=0;

    /**
     * Places every stamp once the camera is open, because the default positions are computed from
     * the preview size.
     */
    CameraListener cameraListener=new CameraListener() {
        @Override
        public void onCameraOpened(@NonNull CameraOptions options) {
            super.onCameraOpened(options);
            cameraPreview.measure(0, 0);
            // getHeight and getWidth return the laid-out size of the preview, which is the area
            // every stamp is clamped to and positioned in.
            previewHeight=cameraPreview.getHeight();
            previewWidth=cameraPreview.getWidth();
            // Each display call schedules its own positioning runnable and reads only its own
            // preference keys.
            displayTimeStamp();
            displaySignatureStamp();
            displayLogo();
            displayLocationStamp();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cptcam_activity_stamp_position);
        initToolbar();

        cameraPreview=findViewById(R.id.cameraPreview);
        // The listener is registered here, before onResume starts the camera, so the open event
        // reaches it.
        cameraPreview.addCameraListener(cameraListener);

        rootLayout=findViewById(R.id.rootLayout);
        rootLayout.setOnDragListener(this);
        // The orientation preference picks which of the two TextViews stands for the time stamp.
        // The other one stays in the layout and is hidden later by displayTimeStamp.
        timeOrientation=StampCamera_PrefsUtils.getInt(getBaseContext(),"TimeStampOrientation",StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (timeOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
            txtDateStamp=findViewById(R.id.txtDateStamp);
        }else {
            txtDateStamp=findViewById(R.id.txtVerticalDateStamp);
        }

        signatureOrientation=StampCamera_PrefsUtils.getInt(getBaseContext(),"SignatureStampOrientation",StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (signatureOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
            txtSignatureStamp=findViewById(R.id.txtSignatureStamp);
        }else {
            txtSignatureStamp=findViewById(R.id.txtVerticalSignatureStamp);
        }


        locationOrientation=StampCamera_PrefsUtils.getInt(getBaseContext(),"LocationStampOrientation",StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
        if (locationOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
            txtLocationStamp=findViewById(R.id.txtLocationStamp);
        }else {
            txtLocationStamp=findViewById(R.id.txtVerticalLocationStamp);
        }

        // A caller passes AdjustStampType 0, 1 or 2 to preselect the date, signature or location
        // stamp. A missing intent or extra leaves -1, so nothing is highlighted and selectedStamp
        // stays 0.
        Intent intent=getIntent();
        int adjustStampType=-1;
        if (intent!=null){
            adjustStampType=intent.getIntExtra("AdjustStampType",-1);
        }


        switch (adjustStampType) {
            case StampCamera_Global.TAG_ADJUST_TIME_STAMP:
                // Both variants get the dotted background, so the highlight is still there after a
                // rotation swaps which TextView is visible.
                findViewById(R.id.txtDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                selectedStamp=txtDateStamp.getId();
                break;
            case StampCamera_Global.TAG_ADJUST_SIGNATURE_STAMP:
                findViewById(R.id.txtSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                selectedStamp=txtSignatureStamp.getId();
                break;
            case StampCamera_Global.TAG_ADJUST_LOCATION_STAMP:
                findViewById(R.id.txtLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                findViewById(R.id.txtVerticalLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                selectedStamp=txtLocationStamp.getId();
                break;
            default:
                break;
        }
        ivLogo=findViewById(R.id.ivLogo);
        RateThisApp.showRateDialogIfNeeded(this);

    }

    public void initToolbar(){
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stamp_settings);
        toolbar.setTitle(R.string.stamp_position);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * The toolbar up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stamp_position_options,menu );
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rotation flips a stamp between horizontal and vertical, saves the new orientation, moves
     * selectedStamp to the id of the variant now shown, and redisplays that stamp.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== R.id.action_rotation){
            // With no stamp selected yet, selectedStamp is 0 and no view is found.
            View txtStamp=findViewById(selectedStamp);
            if (txtStamp==null||txtStamp.getVisibility()==View.GONE){
                Toast.makeText(this, R.string.please_select_stamp_type_to_rotate, Toast.LENGTH_LONG).show();
            } else if (selectedStamp==R.id.txtSignatureStamp||selectedStamp==R.id.txtVerticalSignatureStamp){
                StampCamera_PrefsUtils.removeKey(getBaseContext(),"SignatureStampXPosition");
                StampCamera_PrefsUtils.removeKey(getBaseContext(),"SignatureTimeStampYPosition");
                if (signatureOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                    StampCamera_PrefsUtils.putInt(getBaseContext(),"SignatureStampOrientation",StampCamera_Global.TAG_VERTICAL_ORIENTATION);
                    signatureOrientation=StampCamera_Global.TAG_VERTICAL_ORIENTATION;
                    selectedStamp=R.id.txtVerticalSignatureStamp;
                }else {
                    StampCamera_PrefsUtils.putInt(getBaseContext(),"SignatureStampOrientation",StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
                    signatureOrientation=StampCamera_Global.TAG_HORIZONTAL_ORIENTATION;
                    selectedStamp=R.id.txtSignatureStamp;
                }
                displaySignatureStamp();
            } else if (selectedStamp==R.id.txtLocationStamp||selectedStamp==R.id.txtVerticalLocationStamp){
                StampCamera_PrefsUtils.removeKey(getBaseContext(),"LocationStampXPosition");
                StampCamera_PrefsUtils.removeKey(getBaseContext(),"LocationTimeStampYPosition");
                if (locationOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                    StampCamera_PrefsUtils.putInt(getBaseContext(),"LocationStampOrientation",StampCamera_Global.TAG_VERTICAL_ORIENTATION);
                    locationOrientation=StampCamera_Global.TAG_VERTICAL_ORIENTATION;
                    selectedStamp=R.id.txtVerticalLocationStamp;
                }else {
                    StampCamera_PrefsUtils.putInt(getBaseContext(),"LocationStampOrientation",StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
                    locationOrientation=StampCamera_Global.TAG_HORIZONTAL_ORIENTATION;
                    selectedStamp=R.id.txtLocationStamp;
                }
                displayLocationStamp();
            } else {
                // Saved X and Y are removed before flipping. A vertical stamp stores its right
                // edge and a horizontal one its left edge, so an old value would misplace the
                // rotated view. With no saved value it falls back to its default corner.
                StampCamera_PrefsUtils.removeKey(getBaseContext(),"TimeStampXPosition");
                StampCamera_PrefsUtils.removeKey(getBaseContext(),"TimeStampYPosition");
                if (timeOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                    StampCamera_PrefsUtils.putInt(getBaseContext(),"TimeStampOrientation",StampCamera_Global.TAG_VERTICAL_ORIENTATION);
                    timeOrientation=StampCamera_Global.TAG_VERTICAL_ORIENTATION;
                    selectedStamp=R.id.txtVerticalDateStamp;
                }else {
                    StampCamera_PrefsUtils.putInt(getBaseContext(),"TimeStampOrientation",StampCamera_Global.TAG_HORIZONTAL_ORIENTATION);
                    timeOrientation=StampCamera_Global.TAG_HORIZONTAL_ORIENTATION;
                    selectedStamp=R.id.txtDateStamp;
                }
                displayTimeStamp();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Id of the stamp view that is highlighted and that the rotation item acts on. It is 0 until a
     * stamp is preselected or touched.
     */
    public int selectedStamp;
    /**
     * Shows the date stamp only when TimeStampEnabled is set, styles it from preferences and
     * positions it after layout. When the stamp is disabled, only the current variant is hidden.
     */
    public void displayTimeStamp(){
        if (StampCamera_PrefsUtils.getBoolean(this,"TimeStampEnabled",false)){
            if (timeOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                txtDateStamp=findViewById(R.id.txtDateStamp);
                findViewById(R.id.txtVerticalDateStamp).setVisibility(View.GONE);
            }else {
                txtDateStamp=findViewById(R.id.txtVerticalDateStamp);
                findViewById(R.id.txtDateStamp).setVisibility(View.GONE);
            }
            // A fresh touch listener is attached on each call, so whichever variant is current can
            // be dragged.
            txtDateStamp.setOnTouchListener(new ChoiceTouchListener());

            StampCamera_CommonUtilities.setTypeFace(getBaseContext(),StampCamera_PrefsUtils.getString(getBaseContext(),"TimeFontFormat","OpenSans-Regular.ttf"),
                    txtDateStamp);
            // setTextSize with one argument uses scaled pixels, so the saved size follows the
            // user's font scale.
            txtDateStamp.setTextSize(StampCamera_PrefsUtils.getInt(this,"TimeFontSize",StampCamera_Global.DEFAULT_FONT_SIZE));
            // The text is the current time formatted with the saved pattern, taken once when this
            // runs; it does not update afterwards.
            txtDateStamp.setText(DateUtil.format(StampCamera_PrefsUtils.getString(this,"TimeFormat","MMM dd,yyyy hh:mm:ss a")));
            // Positioning runs in a posted runnable so the new text and font are applied before
            // the view is measured.
            txtDateStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtDateStamp.measure(0,0);
                    timeStampHeight=txtDateStamp.getMeasuredHeight();
                    timeStampWidth=txtDateStamp.getMeasuredWidth();
                    // The default places the stamp 30 px from the right edge and 25 px above the
                    // bottom of the preview. A horizontal stamp stores its left edge, so the width
                    // is subtracted here. A vertical stamp stores its right edge, and its width is
                    // subtracted only after the saved value is read.
                    int defaultXPosition=previewWidth-30;
                    if (timeOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                        defaultXPosition=defaultXPosition-timeStampWidth;
                    }
                    int defaultYPosition=previewHeight-25;
                    defaultYPosition=StampCamera_PrefsUtils.getInt(getBaseContext(),"TimeStampYPosition",defaultYPosition);
                    defaultXPosition=StampCamera_PrefsUtils.getInt(getBaseContext(),"TimeStampXPosition",defaultXPosition);
                    // Stored Y is the bottom edge relative to the preview, so subtracting the
                    // height and adding the preview's screen Y gives the top. Example: preview
                    // 1440 high at Y 200, stamp 50 high, nothing saved: 1415 - 50 + 200 = 1565.
                    defaultYPosition=(int)(defaultYPosition-timeStampHeight+cameraPreview.getY());
                    // Example for a vertical stamp: preview 1080 wide, stamp 50 wide, nothing
                    // saved: stored right edge 1050, so X = 1050 - 50 = 1000.
                    if (timeOrientation==StampCamera_Global.TAG_VERTICAL_ORIENTATION){
                        defaultXPosition=defaultXPosition-timeStampWidth;
                    }
                    txtDateStamp.setY(defaultYPosition);
                    txtDateStamp.setX(defaultXPosition);

                }
            });

            txtDateStamp.setTextColor(StampCamera_PrefsUtils.getInt(this,"TimeStampColor",Color.parseColor("#FADC4F")));
            txtDateStamp.setVisibility(View.VISIBLE);
        }else {
            txtDateStamp.setVisibility(View.GONE);
        }
    }
    /**
     * Follows the same flow as displayTimeStamp for the signature text. Here colour and visibility
     * are set inside the runnable, so the view appears only once it has been placed.
     */
    public void displaySignatureStamp(){
        if (StampCamera_PrefsUtils.getBoolean(this,"SignatureStampEnabled",false)){
            if (signatureOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                txtSignatureStamp=findViewById(R.id.txtSignatureStamp);
                findViewById(R.id.txtVerticalSignatureStamp).setVisibility(View.GONE);
            }else {
                txtSignatureStamp=findViewById(R.id.txtVerticalSignatureStamp);
                findViewById(R.id.txtSignatureStamp).setVisibility(View.GONE);
            }
            txtSignatureStamp.setOnTouchListener(new ChoiceTouchListener());

            StampCamera_CommonUtilities.setTypeFace(getBaseContext(),StampCamera_PrefsUtils.getString(getBaseContext(),"SignatureFontFormat","OpenSans-Regular.ttf"),
                    txtSignatureStamp);
            txtSignatureStamp.setTextSize(StampCamera_PrefsUtils.getInt(this,"SignatureFontSize",StampCamera_Global.DEFAULT_FONT_SIZE));
            // The text is the literal Signature when none has been saved.
            txtSignatureStamp.setText(StampCamera_PrefsUtils.getString(this,"SignatureStampText","Signature"));
            txtSignatureStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtSignatureStamp.measure(0,0);
                    signatureStampHeight=txtSignatureStamp.getMeasuredHeight();
                    signatureStampWidth=txtSignatureStamp.getMeasuredWidth();
                    int defaultXPosition=previewWidth-30;
                    int defaultYPosition=previewHeight-25;
                    // The default sits 40 px further in than the time stamp's default: above it
                    // when horizontal, to its left when vertical.
                    if (signatureOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                        defaultXPosition=defaultXPosition-signatureStampWidth;
                        defaultYPosition=defaultYPosition-signatureStampHeight-40;
                    }else {
                        defaultXPosition=defaultXPosition-signatureStampWidth-40;
                    }
                    defaultXPosition=StampCamera_PrefsUtils.getInt(getBaseContext(),"SignatureStampXPosition",defaultXPosition);
                    // Uses the same bottom-edge conversion as the time stamp: saved or default
                    // bottom, minus the height, plus the preview's screen Y.
                    defaultYPosition=(int)(StampCamera_PrefsUtils.getInt(getBaseContext(),"SignatureTimeStampYPosition",defaultYPosition)-signatureStampHeight+cameraPreview.getY());
                    if (signatureOrientation==StampCamera_Global.TAG_VERTICAL_ORIENTATION){
                        defaultXPosition=defaultXPosition-signatureStampWidth;
                    }
                    txtSignatureStamp.setY(defaultYPosition);
                    txtSignatureStamp.setX(defaultXPosition);
                    txtSignatureStamp.setTextColor(StampCamera_PrefsUtils.getInt(getBaseContext(),"SignatureStampColor",Color.parseColor("#FADC4F")));
                    txtSignatureStamp.setVisibility(View.VISIBLE);
                }
            });

        }else {
            txtSignatureStamp.setVisibility(View.GONE);
        }
    }
    /**
     * The logo position is stored as its top-left corner relative to the preview, unlike the text
     * stamps, so only the preview's Y offset is added back. X defaults to 30 px.
     */
    public void displayLogo(){
        if (StampCamera_PrefsUtils.getBoolean(this,"tag_add_logo",false)){
            ivLogo.setOnTouchListener(new ChoiceTouchListener());
            // The bitmap is read from preferences under tag_logo.
            ivLogo.setImageBitmap(StampCamera_PrefsUtils.getBitmap(this,"tag_logo"));
            ivLogo.post(new Runnable() {
                @Override
                public void run() {
                    ivLogo.measure(0,0);
                    int defaultY=cameraPreview.getHeight() - ivLogo.getMeasuredHeight()-25;
                    int logoXPosition=StampCamera_PrefsUtils.getInt(getBaseContext(),"LogoXPosition",30);
                    int logoYPosition=StampCamera_PrefsUtils.getInt(getBaseContext(),"LogoYPosition",defaultY);

                    logoYPosition=(int)(logoYPosition+cameraPreview.getY());
                    ivLogo.setY(logoYPosition);
                    ivLogo.setX(logoXPosition);
                    ivLogo.setVisibility(View.VISIBLE);
                }
            });

        }else {
            ivLogo.setVisibility(View.GONE);
        }
    }
    /**
     * The location text starts as the last cached address. It is refreshed from a new fix when
     * CurrentLocationSelected is set (the default), or replaced with the user's CustomLocation
     * otherwise.
     */
    public void displayLocationStamp(){

        if (StampCamera_PrefsUtils.getBoolean(this,"LocationStampEnabled",false)){
            if (locationOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                txtLocationStamp=findViewById(R.id.txtLocationStamp);
                findViewById(R.id.txtVerticalLocationStamp).setVisibility(View.GONE);
            }else {
                txtLocationStamp=findViewById(R.id.txtVerticalLocationStamp);
                findViewById(R.id.txtLocationStamp).setVisibility(View.GONE);
            }
            txtLocationStamp.setOnTouchListener(new ChoiceTouchListener());

            StampCamera_CommonUtilities.setTypeFace(getBaseContext(),StampCamera_PrefsUtils.getString(getBaseContext(),"LocationFontFormat","OpenSans-Regular.ttf"),
                    txtLocationStamp);
            txtLocationStamp.setText(StampCamera_PrefsUtils.getString(this,"CurrentLocation",""));
            txtLocationStamp.setTextSize(StampCamera_PrefsUtils.getInt(this,"LocationFontSize",StampCamera_Global.DEFAULT_FONT_SIZE));

            if (StampCamera_PrefsUtils.getBoolean(this,"CurrentLocationSelected",true)){
                LocationResult locationResult = new LocationResult() {
                    @Override
                    public void gotLocation(final Location location) {
                        // A fix triggers address lookup on a background thread. Without a network
                        // the task returns null at once, which shows a toast and keeps the cached
                        // text.
                        if (location != null) {
                            new AsyncTask<Void, Void, String>() {

                                @Override
                                public String doInBackground(Void... voids) {

                                    if (!StampCamera_CommonUtilities.isNetworkAvailable(getBaseContext())) {
                                        return null;
                                    }
                                    // The flags choose which address parts go into the result; by
                                    // default only the city is included.
                                    return StampCamera_CommonUtilities.getAddressFromLocation(getBaseContext(), location.getLatitude(), location.getLongitude(),
                                            StampCamera_PrefsUtils.getBoolean(getBaseContext(), "AreaSelected", false),
                                            StampCamera_PrefsUtils.getBoolean(getBaseContext(), "CitySelected", true),
                                            StampCamera_PrefsUtils.getBoolean(getBaseContext(), "StateSelected", false),
                                            StampCamera_PrefsUtils.getBoolean(getBaseContext(), "CountrySelected", false)
                                    );
                                }

                                @Override
                                public void onPostExecute(String address) {
                                    super.onPostExecute(address);
                                    if (address != null) {
                                        // The address is cached under CurrentLocation, so the next
                                        // display starts with it even when offline.
                                        StampCamera_PrefsUtils.putString(StampCamera_StampPositionActivity.this, "CurrentLocation", address);
                                        txtLocationStamp.setText(address);
                                    } else {
                                        Toast.makeText(getBaseContext(), "Please connect to internet to update your location", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                        }else {
                            // With no fix, the cached address is shown instead.
                            txtLocationStamp.setText(StampCamera_PrefsUtils.getString(StampCamera_StampPositionActivity.this, "CurrentLocation", ""));
                        }
                    }
                };
                // Skipped once the user has declined the GPS prompt, so the request is not
                // repeated on each redisplay.
                if (!isGPSSettingsChecked){
                    locationProvider=new StampCamera_LocationProvider(this,locationResult);
                    locationProvider.getCurrentLocation();
                }
            }else {
                txtLocationStamp.setText(StampCamera_PrefsUtils.getString(this,"CustomLocation",""));
            }
            txtLocationStamp.post(new Runnable() {
                @Override
                public void run() {
                    txtLocationStamp.measure(0,0);
                    locationStampHeight=txtLocationStamp.getMeasuredHeight();
                    locationStampWidth=txtLocationStamp.getMeasuredWidth();
                    int defaultXPosition=previewWidth-30;
                    int defaultYPosition=previewHeight-25;
                    if (locationOrientation==StampCamera_Global.TAG_HORIZONTAL_ORIENTATION){
                        defaultXPosition=defaultXPosition-locationStampWidth;
                        defaultYPosition=defaultYPosition-locationStampHeight;
                    }else {
                        defaultXPosition=defaultXPosition-locationStampWidth;
                    }
                    defaultXPosition=StampCamera_PrefsUtils.getInt(getBaseContext(),"LocationStampXPosition",defaultXPosition);
                    // Uses the same bottom-edge conversion as the other text stamps, with the
                    // location's own keys.
                    defaultYPosition=(int)(StampCamera_PrefsUtils.getInt(getBaseContext(),"LocationTimeStampYPosition",defaultYPosition)-locationStampHeight+cameraPreview.getY());
                    if (locationOrientation==StampCamera_Global.TAG_VERTICAL_ORIENTATION){
                        defaultXPosition=defaultXPosition-locationStampWidth;
                    }else {
                        // A horizontal stamp whose right edge would pass the preview is shifted
                        // left by the overflow. Example: X 900, width 300, preview 1080 wide gives
                        // an overflow of 120, so X becomes 780.
                        if ((locationStampWidth+defaultXPosition)>cameraPreview.getWidth()){
                            int extraSize=defaultXPosition+locationStampWidth-cameraPreview.getWidth();
                            defaultXPosition=defaultXPosition-extraSize;
                        }
                    }
                    txtLocationStamp.setY(defaultYPosition);
                    txtLocationStamp.setX(defaultXPosition);
                    txtLocationStamp.setTextColor(StampCamera_PrefsUtils.getInt(getBaseContext(),"LocationStampColor",Color.parseColor("#FADC4F")));
                    txtLocationStamp.setVisibility(View.VISIBLE);

                }
            });
        }else {
            txtLocationStamp.setVisibility(View.GONE);
        }
    }
    /**
     * Drag handler shared by all stamps and the logo. On press it highlights the touched stamp; on
     * each move it clamps the view inside the preview and saves its position in the edge
     * convention the display methods read.
     */
    private final class ChoiceTouchListener implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent event) {
            // Raw screen coordinates are used. Because their difference from view.getX is fixed at
            // press time, the parent's offset cancels out.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing the logo changes neither selectedStamp nor any highlight, so the
                    // rotation item keeps acting on the last stamp.
                    if (view.getId()!=R.id.ivLogo){
                        selectedStamp=view.getId();
                        if (selectedStamp==R.id.txtSignatureStamp||selectedStamp==R.id.txtVerticalSignatureStamp){
                            findViewById(R.id.txtSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                            findViewById(R.id.txtVerticalSignatureStamp).setBackgroundResource(R.drawable.dotted_bg);
                            txtDateStamp.setBackgroundResource(0);
                            txtLocationStamp.setBackgroundResource(0);
                            view.setBackgroundResource(R.drawable.dotted_bg);
                        } else if (selectedStamp==R.id.txtLocationStamp||selectedStamp==R.id.txtVerticalLocationStamp){
                            findViewById(R.id.txtLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                            findViewById(R.id.txtVerticalLocationStamp).setBackgroundResource(R.drawable.dotted_bg);
                            txtSignatureStamp.setBackgroundResource(0);
                            txtDateStamp.setBackgroundResource(0);
                            view.setBackgroundResource(R.drawable.dotted_bg);
                        } else {
                            findViewById(R.id.txtDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                            findViewById(R.id.txtVerticalDateStamp).setBackgroundResource(R.drawable.dotted_bg);
                            txtSignatureStamp.setBackgroundResource(0);
                            txtLocationStamp.setBackgroundResource(0);
                            view.setBackgroundResource(R.drawable.dotted_bg);
                        }
                    }
                    // Example: a view at X 400 pressed at raw X 450 gives xDelta -50. Moving the
                    // finger to 600 then puts the view at 550.
                    xDelta = (int) (view.getX() - event.getRawX());
                    yDelta = (int) (view.getY() - event.getRawY());


                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = X + xDelta;
                    int y = Y + yDelta;
                    view.measure(0,0);
                    // The view is clamped so it stays wholly inside the preview. The vertical
                    // bounds are shifted by the preview's own Y on screen.
                    if (x < 0) {
                        x = 0;
                    } else if ((x + view.getMeasuredWidth()) > previewWidth) {
                        x = previewWidth - view.getMeasuredWidth();
                    }

                    if (y < cameraPreview.getY()) {
                        y =(int) cameraPreview.getY();
                    } else if ((y + view.getMeasuredHeight()) > (cameraPreview.getY()+previewHeight)) {
                        y = (int)(cameraPreview.getY()+previewHeight-view.getMeasuredHeight());
                    }

                    // A duration of 0 moves the view at once, keeping it under the finger.
                    view.animate().x(x).y(y).setDuration(0).start();
                    // Stored Y is the bottom edge of the view, relative to the preview
                    y=(int)(y-cameraPreview.getY())+view.getMeasuredHeight();


                    // Vertical stamps store their right edge (x plus width), which the display
                    // methods undo by subtracting the width. Preferences are written on every
                    // move, so the last move of a drag is the position kept.
                    switch (view.getId()) {
                        case R.id.txtDateStamp:
                        case R.id.txtVerticalDateStamp:
                            if (timeOrientation==StampCamera_Global.TAG_VERTICAL_ORIENTATION){
                                x=x+view.getMeasuredWidth();
                            }
                            StampCamera_PrefsUtils.putInt(getBaseContext(),"TimeStampXPosition",x);
                            StampCamera_PrefsUtils.putInt(getBaseContext(),"TimeStampYPosition",y);

                            break;
                        case R.id.txtSignatureStamp:
                        case R.id.txtVerticalSignatureStamp:
                            if (signatureOrientation==StampCamera_Global.TAG_VERTICAL_ORIENTATION){
                                x=x+view.getMeasuredWidth();
                            }
                            StampCamera_PrefsUtils.putInt(getBaseContext(),"SignatureStampXPosition",x);
                            StampCamera_PrefsUtils.putInt(getBaseContext(),"SignatureTimeStampYPosition",y);
                            break;
                        case R.id.txtLocationStamp:
                        case R.id.txtVerticalLocationStamp:
                            if (locationOrientation==StampCamera_Global.TAG_VERTICAL_ORIENTATION){
                                x=x+view.getMeasuredWidth();
                            }
                            StampCamera_PrefsUtils.putInt(getBaseContext(),"LocationStampXPosition",x);
                            StampCamera_PrefsUtils.putInt(getBaseContext(),"LocationTimeStampYPosition",y);
                            break;

                        case R.id.ivLogo:
                            // The logo stores its top edge instead, so the height added above is
                            // taken back off.
                            y=y-view.getMeasuredHeight();
                            StampCamera_PrefsUtils.putInt(getBaseContext(),"LogoXPosition",x);
                            StampCamera_PrefsUtils.putInt(getBaseContext(),"LogoYPosition",y);
                            break;
                        default:
                            break;
                    }
                    break;
            }
            // The event is always consumed, including ACTION_DOWN, so the view keeps receiving the
            // move events of the same gesture.
            rootLayout.invalidate();
            return true;
        }
    }

    /**
     * The picture size is forced to the saved resolution by a selector that returns only that
     * size, whatever sizes the camera offers. With nothing saved, the library's own choice is
     * used.
     */
    @Override
    public void onResume() {
        super.onResume();
        Size size = StampCamera_PrefsUtils.getSavedObjectFromPreference(this, "selected_resolutions", Size.class);
        if (size != null) {
            cameraPreview.setPictureSize(new SizeSelector() {
                @NonNull
                @Override
                public List<Size> select(@NonNull List<Size> list) {
                    List<Size> sizes=new ArrayList<>();
                    sizes.add(size);
                    return sizes;
                }
            });
        }
        // The preview starts here and stops in onPause, so the camera runs only while the activity
        // is in the foreground. Opening it fires onCameraOpened, which repositions the stamps.
        cameraPreview.start();
    }
    @Override
    public void onPause() {
        super.onPause();
        cameraPreview.stop();
    }
    @Override
    public void onDestroy() {
        cameraPreview.destroy();
        super.onDestroy();
    }
    /**
     * A drop on the camera preview centres the dragged view on the drop point and clamps it inside
     * the preview. Every other drag event just makes it visible and returns true.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Handles each of the expected events
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DROP:
                if (v.getId()==R.id.cameraPreview) {
                    draggingTextView.measure(0, 0);
                    int draggingTextviewWidth = draggingTextView.getMeasuredWidth();
                    int draggingTextviewHeight = draggingTextView.getMeasuredHeight();
                    // Example: a drop at (500, 300) with a 200 x 40 view gives a top-left of (400,
                    // 280) in preview coordinates. The preview's Y is then added for the screen
                    // position.
                    int defaultXPosition = (int) event.getX() - draggingTextviewWidth / 2;
                    int defaultYPosition = (int) event.getY() - draggingTextviewHeight / 2;

                    if (defaultXPosition < 0) {
                        defaultXPosition = 0;
                    } else if (defaultXPosition + draggingTextviewWidth > previewWidth) {
                        defaultXPosition = previewWidth - draggingTextviewWidth;
                    }

                    if (defaultYPosition < 0) {
                        defaultYPosition = 0;
                    } else if (defaultYPosition + draggingTextviewHeight > previewHeight) {
                        defaultYPosition = previewHeight - draggingTextviewHeight;

                    }
                    draggingTextView.setX(defaultXPosition);
                    draggingTextView.setY(defaultYPosition + cameraPreview.getY());

                }
                draggingTextView.setVisibility(View.VISIBLE);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                draggingTextView.setVisibility(View.VISIBLE);
                break;
            default:
                draggingTextView.setVisibility(View.VISIBLE);
                break;
        }

        return true;

    }

    /**
     * Handles results with request code 1. On OK the location is requested again from the existing
     * provider. Otherwise a toast is shown and isGPSSettingsChecked stops further requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (locationProvider != null) {
                    locationProvider.getCurrentLocation();
                }
            } else {
                Toast.makeText(this, R.string.please_enable_gps_to_update_locatioon, Toast.LENGTH_LONG).show();
                isGPSSettingsChecked=true;
            }
        }

        super.onActivityResult(requestCode,resultCode,data);

    }
    @Override

    public void gotLocation(Location location) {

    }
    @Override
    public void onClick(View v) {

    }
}
