/*
 * Hosts four settings tabs in a ViewPager and relays activity-level callbacks to the tab
 * fragments. The colour picker, the location-settings result and the location-permission result
 * arrive at this activity. Each handler finds the matching fragment through getTab and forwards
 * the callback to it. A picked colour is saved to preferences first, keyed by the index of the
 * page that is showing.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_CameraSettingsFragment;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_LocationStampFragment;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_SignatureStampFragment;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_TimeStampSettingsFragment;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

/**
 * Stamp settings: one tab each for the date and time, signature, location and camera settings.
 * The tabs' colour picker reports to this activity, which saves the colour for the tab that is
 * showing.
 */
public class StampCamera_StampSettingsActivity extends AppCompatActivity implements ColorPickerDialogListener {
    /**
     * The order must match the cases in getItem and onColorSelected: 0 date/time, 1 signature, 2
     * location, 3 camera. getCount is this array's length.
     */
    private static final int[] TAB_TITLES = {R.string.date_time, R.string.signature, R.string.location, R.string.camera};

    /**
     * Set once the user declines the location settings prompt; the location tab then stops asking
     * for the current location.
     */
    public boolean isGPSSettingsChecked = false;
    /**
     * onColorSelected reads the current page from this to decide which stamp a colour belongs to.
     */
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cptcam_activity_stamp_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stamp_settings);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        viewPager = findViewById(R.id.viewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab reach the resumed state.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls getItem only for a page whose fragment it does not hold yet, so
                // each case returns a new instance. Position 3 and anything above it give the
                // camera tab.
                switch (position) {
                    case 0:
                        return new StampCamera_TimeStampSettingsFragment();
                    case 1:
                        return new StampCamera_SignatureStampFragment();
                    case 2:
                        return new StampCamera_LocationStampFragment();
                    default:
                        return new StampCamera_CameraSettingsFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pager asks only for positions 0 to getCount()-1, so the index stays in
                // range.
                return getString(TAB_TITLES[position]);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button; returning true marks the event
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * The tab's fragment of the given type, or null while it has not been created.
     */
    private <T extends Fragment> T getTab(Class<T> type) {
        // Returns the first match, so if two fragments of one type were held, the earlier one
        // would win.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * The picker is opened from the tab that is showing, so its colour belongs to that stamp.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        // Page 3, the camera tab, matches no case, so a colour picked there is neither saved nor
        // forwarded.
        switch (viewPager.getCurrentItem()) {
            case 0:
                // StampCamera_CommonUtilities.drawStamp reads this preference for the time stamp's
                // colour when a photo is stamped.
                StampCamera_PrefsUtils.putInt(this, StampCamera_Global.TAG_TIME_STAMP_COLOR, color);
                getTab(StampCamera_TimeStampSettingsFragment.class).onColorSelected(dialogId, color);
                break;
            case 1:
                StampCamera_PrefsUtils.putInt(this, StampCamera_Global.TAG_SIGNATURE_STAMP_COLOR, color);
                getTab(StampCamera_SignatureStampFragment.class).onColorSelected(dialogId, color);
                break;
            case 2:
                StampCamera_PrefsUtils.putInt(this, StampCamera_Global.TAG_LOCATION_STAMP_COLOR, color);
                getTab(StampCamera_LocationStampFragment.class).onColorSelected(dialogId, color);
                break;
        }
    }

    /**
     * A dismissal needs no handling here; the empty body satisfies ColorPickerDialogListener.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Request code 1 is the location settings prompt: on OK the location tab asks again, otherwise
     * it stops asking.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            StampCamera_LocationStampFragment locationFragment = getTab(StampCamera_LocationStampFragment.class);
            if (resultCode == RESULT_OK) {
                // The location fragment may not exist yet or may not have built its provider, so
                // both are checked before retrying. getCurrentLocation repeats its permission and
                // provider checks before it reads a fix.
                if (locationFragment != null && locationFragment.locationProvider != null) {
                    locationFragment.locationProvider.getCurrentLocation();
                }
            } else {
                Toast.makeText(this, R.string.please_enable_gps_to_update_locatioon, Toast.LENGTH_LONG).show();
                isGPSSettingsChecked = true;
            }
        }
        // super runs for every request code, so requests that other components started still reach
        // them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result counts; a denial or an empty result, which is what an
        // interrupted request returns, leaves the location tab uncalled.
        if (requestCode == StampCamera_Global.LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            StampCamera_LocationStampFragment locationFragment = getTab(StampCamera_LocationStampFragment.class);
            if (locationFragment != null) {
                locationFragment.onRequestPermissionsResult();
            }
        }
    }
}
