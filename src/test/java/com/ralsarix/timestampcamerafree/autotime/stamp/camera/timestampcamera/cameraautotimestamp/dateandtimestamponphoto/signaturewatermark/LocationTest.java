/*
 * Robolectric tests for the location stamp. They cover turning a GPS fix into a place name shown
 * on the camera screen and saved to preferences, keeping the saved name when offline, and
 * refetching the name from the GPS format dialog on the settings screen. They also cover turning a
 * custom place name into coordinates, sending the user to location settings or a permission
 * request, and how address parts are joined. Every Geocoder is replaced by DeviceGeocoder, whose
 * static list setUp resets to a single Lyon address. setUp also grants both location permissions,
 * enables GPS and turns the location stamp on, and each test then changes only what it checks.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_MainActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampSettingsActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    /** The device's geocoder: it answers with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * A static list shared by both lookups. It ignores the coordinates, the name and
         * maxResults, and hands back the list itself, so a test that edits the list changes later
         * answers.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return addresses;
        }
    }

    @Before
    public void setUp() {
        Address lyon = new Address(Locale.FRANCE);
        lyon.setSubLocality("Croix-Rousse");
        lyon.setLocality("Lyon");
        lyon.setAdminArea("Auvergne-Rhône-Alpes");
        lyon.setCountryName("France");
        lyon.setLatitude(45.77);
        lyon.setLongitude(4.83);
        // Wrapped in a fresh ArrayList because tests call clear() on it, which the immutable
        // singleton list would refuse. The reassignment also undoes edits made by the previous
        // test.
        DeviceGeocoder.addresses = new ArrayList<>(Collections.singletonList(lyon));
        TestSupport.emptyPhotoFolder();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StampCamera_PrefsUtils.putBoolean(context, "LocationStampEnabled", true);
    }

    private void fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.77);
        location.setLongitude(4.83);
        // The fix uses the same coordinates as the Lyon address, so the saved latitude and
        // longitude can be compared against 45.77 and 4.83.
        shadowOf(locationManager).simulateLocation(location);
    }

    private StampCamera_MainActivity openCamera() {
        StampCamera_MainActivity activity = Robolectric.buildActivity(StampCamera_MainActivity.class).setup().get();
        // Gives the location work started during setup 500 ms of main-looper time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private StampCamera_StampSettingsActivity openLocationTab() {
        StampCamera_StampSettingsActivity activity = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void currentPositionBecomesThePlaceNameOnTheStamp() {
        fix();
        StampCamera_MainActivity activity = openCamera();
        TextView stamp = activity.findViewById(R.id.txtLocationStamp);
        // By default only the locality of the address appears on the stamp. The name and the fix's
        // coordinates are both saved to preferences.
        TestSupport.waitFor(() -> "Lyon".contentEquals(stamp.getText()));
        assertEquals("Lyon", StampCamera_PrefsUtils.getString(context, "CurrentLocation", ""));
        assertEquals(45.77, StampCamera_PrefsUtils.getDouble(context, "Latitude", 0), 1e-9);
        assertEquals(4.83, StampCamera_PrefsUtils.getDouble(context, "Longitude", 0), 1e-9);
    }

    @Test
    public void offlineTheSavedPlaceNameStays() {
        StampCamera_PrefsUtils.putString(context, "CurrentLocation", "Paris");
        // A null active network makes the device offline. The app then shows a toast and keeps the
        // previously saved "Paris" on screen and in preferences.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fix();
        StampCamera_MainActivity activity = openCamera();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please connect to internet to update your location", ShadowToast.getTextOfLatestToast());
        assertEquals("Paris", ((TextView) activity.findViewById(R.id.txtLocationStamp)).getText().toString());
        assertEquals("Paris", StampCamera_PrefsUtils.getString(context, "CurrentLocation", ""));
    }

    @Test
    public void gpsFormatDialogFetchesThePlaceAgainWhenThePartsChange() {
        fix();
        StampCamera_StampSettingsActivity activity = openLocationTab();
        // Finds the location fragment among the activity's fragments and taps llDateFormat, which
        // opens the GPS format dialog checked below.
        activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_LocationStampFragment).findFirst().get()
                .getView().findViewById(R.id.llDateFormat).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView place = dialog.findViewById(R.id.txtCurrentLocation);
        TestSupport.waitFor(() -> "Lyon".contentEquals(place.getText()));

        // Ticking the country box fetches the place again with the country added, giving "Lyon,
        // France".
        dialog.findViewById(R.id.cbCountry).performClick();
        TestSupport.waitFor(() -> "Lyon, France".contentEquals(place.getText()));
        // The positive button saves both the new name and the CountrySelected flag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Lyon, France", StampCamera_PrefsUtils.getString(context, "CurrentLocation", ""));
        assertTrue(StampCamera_PrefsUtils.getBoolean(context, "CountrySelected", false));
    }

    @Test
    public void customPlaceIsTurnedIntoCoordinates() {
        // With the current position turned off, the stamp shows the custom name, and that name is
        // geocoded forward to fill in the latitude.
        StampCamera_PrefsUtils.putBoolean(context, "CurrentLocationSelected", false);
        StampCamera_PrefsUtils.putString(context, "CustomLocation", "Lyon");
        StampCamera_MainActivity activity = openCamera();
        assertEquals("Lyon", ((TextView) activity.findViewById(R.id.txtLocationStamp)).getText().toString());
        assertEquals(45.77, StampCamera_PrefsUtils.getDouble(context, "Latitude", 0), 1e-9);

        // With no geocoder result, both coordinates are written as 0. The default of 1 passed to
        // getDouble shows that a value was actually stored.
        DeviceGeocoder.addresses.clear();
        openCamera();
        assertEquals(0, StampCamera_PrefsUtils.getDouble(context, "Latitude", 1), 0);
        assertEquals(0, StampCamera_PrefsUtils.getDouble(context, "Longitude", 1), 0);
    }

    @Test
    public void locationOffSendsTheUserToSettingsUntilDeclined() {
        // Both providers off sends the user to location source settings with request code 1.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        StampCamera_MainActivity activity = openCamera();
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        assertEquals(1, prompt.requestCode);

        // Declining there shows a toast, and later calls to enableLocationStamp do not open the
        // settings screen again.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.please_enable_gps_to_update_locatioon), ShadowToast.getTextOfLatestToast());
        activity.enableLocationStamp();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutPermissionItIsAskedForAndTheSettingsScreenFetchesOnceGranted() {
        // Without location permission the camera asks for it with request code 102.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StampCamera_MainActivity camera = openCamera();
        assertEquals(102, shadowOf(camera).getLastRequestedPermission().requestCode);

        fix();
        StampCamera_StampSettingsActivity settings = openLocationTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The settings screen accepts the same code 102. Once granted, it fetches the place and
        // saves it to preferences.
        settings.onRequestPermissionsResult(102, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.waitFor(() -> StampCamera_PrefsUtils.containsKey(context, "CurrentLocation"));
        assertEquals("Lyon", StampCamera_PrefsUtils.getString(context, "CurrentLocation", ""));
    }

    @Test
    public void placeNameJoinsTheChosenPartsOfTheFirstAddress() {
        // The four flags pick, in order, sub-locality, locality, admin area and country, joined
        // with ", ".
        assertEquals("Croix-Rousse, Lyon, Auvergne-Rhône-Alpes, France",
                StampCamera_CommonUtilities.getAddressFromLocation(context, 45.77, 4.83, true, true, true, true));
        assertEquals("Lyon, France", StampCamera_CommonUtilities.getAddressFromLocation(context, 45.77, 4.83, false, true, false, true));
        DeviceGeocoder.addresses.get(0).setLocality(null);
        // A null part is skipped even when chosen, so only "France" is left.
        assertEquals("France", StampCamera_CommonUtilities.getAddressFromLocation(context, 45.77, 4.83, false, true, false, true));
        // If no chosen part has a value, the result is null, the same as when the geocoder returns
        // no address.
        assertNull(StampCamera_CommonUtilities.getAddressFromLocation(context, 45.77, 4.83, false, true, false, false));
        DeviceGeocoder.addresses.clear();
        assertNull(StampCamera_CommonUtilities.getAddressFromLocation(context, 45.77, 4.83, true, true, true, true));
    }
}
