/*
 * Robolectric tests for the four-tab stamp settings screen: date and time, signature, location and
 * camera. Each test opens a tab with openTab() and finds rows with tabView(). It clicks them and
 * then checks the preference keys and the row text that result. List dialogs are driven through
 * dialogList() and TestSupport.tapRow(), so each choice goes through the list's real touch
 * handling. Work that finishes later, such as loading a logo, is awaited with
 * TestSupport.waitFor().
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_AddFontFormat;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampPositionActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampSettingsActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_LocationStampFragment;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DateUtil;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StampSettingsTest {
    /**
     * Preferences are checked through the application context; Robolectric resets them between
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The page is switched without smooth scrolling, and the looper is idled, so the tab's
     * fragment has its view when the method returns.
     */
    private StampCamera_StampSettingsActivity openTab(int tab) {
        StampCamera_StampSettingsActivity activity = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The view with that id in the tab's fragment (each tab has its own rows with the same ids). */
    private static <T extends android.view.View> T tabView(Activity activity, Class<? extends Fragment> tab, int id) {
        // Every tab fragment is searched because the rows share ids. A lookup on the activity
        // would find the first matching row, possibly in the wrong tab.
        for (Fragment fragment : ((StampCamera_StampSettingsActivity) activity).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("No tab " + tab);
    }

    /**
     * Idling first lets the dialog opened by the preceding click be shown. The list is then taken
     * from whichever dialog opened most recently.
     */
    private static RecyclerView dialogList() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.rvDialog);
    }

    /**
     * Checks the toolbar title and four pages, with "Camera" as the last page at index 3, and that
     * the up arrow finishes the screen.
     */
    @Test
    public void toolbarAndFourTabs() {
        StampCamera_StampSettingsActivity activity = openTab(0);
        assertEquals(context.getString(R.string.stamp_settings), activity.getSupportActionBar().getTitle().toString());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Camera", pager.getAdapter().getPageTitle(3).toString());
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dateAndTimeTabSavesEachChoice() {
        Class<? extends Fragment> tab = com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_TimeStampSettingsFragment.class;
        StampCamera_StampSettingsActivity activity = openTab(0);
        // The stored value is false, which shows the switch starts on and one click turns the time
        // stamp off.
        tabView(activity, tab, R.id.switchStamp).performClick();
        assertFalse(StampCamera_PrefsUtils.getBoolean(context, "TimeStampEnabled", true));

        tabView(activity, tab, R.id.llDateFormat).performClick();
        // Row 1 of the date-format dialog is "dd/MM/yy". The row then shows today's date in that
        // pattern, built with the same DateUtil.format.
        TestSupport.tapRow(dialogList(), 1);
        assertEquals("dd/MM/yy", StampCamera_PrefsUtils.getString(context, "TimeFormat", ""));
        assertEquals(DateUtil.format("dd/MM/yy"), ((TextView) tabView(activity, tab, R.id.txtDateFormat)).getText().toString());

        tabView(activity, tab, R.id.llFontSize).performClick();
        RecyclerView sizes = dialogList();
        // Font sizes run from 8 to 24 in 17 rows, so size n is at row n - 8. Here size 14 at row 6
        // is the checked default, and it is scrolled into view so it can be inspected.
        sizes.scrollToPosition(14 - 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, sizes.getAdapter().getItemCount());
        assertTrue(((RadioButton) sizes.getLayoutManager().findViewByPosition(14 - 8).findViewById(R.id.radioButton)).isChecked());
        // Tapping row 12 stores size 12 + 8 = 20 and closes the dialog.
        TestSupport.tapRow(sizes, 12);
        assertEquals(20, StampCamera_PrefsUtils.getInt(context, "TimeFontSize", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tabView(activity, tab, R.id.llFontFormat).performClick();
        TestSupport.tapRow(dialogList(), 4);
        assertEquals("Pacifico-Regular.ttf", StampCamera_PrefsUtils.getString(context, "TimeFontFormat", ""));

        // The position row opens the stamp position screen with type 0, the time stamp. The
        // more-fonts icon opens the add-font screen.
        tabView(activity, tab, R.id.llStampPosition).performClick();
        Intent position = shadowOf(activity).getNextStartedActivity();
        assertEquals(StampCamera_StampPositionActivity.class.getName(), position.getComponent().getClassName());
        assertEquals(0, position.getIntExtra("AdjustStampType", -1));
        tabView(activity, tab, R.id.imgGetMoreFont).performClick();
        assertEquals(StampCamera_AddFontFormat.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The colour picker shows as a framework DialogFragment, so it is found in the activity's
     * framework fragment manager, not the support one.
     */
    @Test
    public void colourPickedInThePickerIsSavedForTheTabThatOpenedIt() {
        StampCamera_StampSettingsActivity activity = openTab(1);
        tabView(activity, com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_SignatureStampFragment.class, R.id.llStampColor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = null;
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof com.jaredrummler.android.colorpicker.ColorPickerDialog) {
                picker = ((DialogFragment) fragment).getDialog();
            }
        }
        EditText hex = picker.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_hex);
        hex.requestFocus();
        // The hex field takes ARGB, so FF00FF00 is opaque pure green, which equals Color.GREEN.
        hex.setText("FF00FF00");
        ((androidx.appcompat.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.GREEN, StampCamera_PrefsUtils.getInt(context, "SignatureStampColor", 0));
        // The colour is saved under the key of the tab that opened the picker (signature), and the
        // time stamp's key stays unset.
        assertFalse(StampCamera_PrefsUtils.containsKey(context, "TimeStampColor"));
        assertEquals(Color.GREEN, ((ColorDrawable) tabView(activity, com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_SignatureStampFragment.class, R.id.imgSelectedColor).getBackground()).getColor());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onColorSelected(0, Color.BLUE);
        assertEquals(Color.BLUE, StampCamera_PrefsUtils.getInt(context, "LocationStampColor", 0));
    }

    @Test
    public void signatureTabSavesTextAndKeepsItWhenEmpty() {
        Class<? extends Fragment> tab = com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_SignatureStampFragment.class;
        StampCamera_StampSettingsActivity activity = openTab(1);
        // The signature switch starts off, so one click turns it on.
        tabView(activity, tab, R.id.switchStamp).performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(context, "SignatureStampEnabled", false));

        // On this tab, the row with the date-format id opens the signature text dialog.
        tabView(activity, tab, R.id.llDateFormat).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = dialog.findViewById(R.id.edtSignature);
        text.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty text sets an error and keeps the dialog open, and no signature key is written.
        assertTrue(dialog.isShowing());
        assertNotNull(text.getError());
        assertFalse(StampCamera_PrefsUtils.containsKey(context, "SignatureStampText"));

        text.setText("Ada");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Ada", StampCamera_PrefsUtils.getString(context, "SignatureStampText", ""));

        tabView(activity, tab, R.id.llStampPosition).performClick();
        // The position row on this tab opens the position screen with type 1, the signature.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("AdjustStampType", -1));
    }

    @Test
    public void pickedLogoIsStoredAndShown() throws Exception {
        Class<? extends Fragment> tab = com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_SignatureStampFragment.class;
        StampCamera_StampSettingsActivity activity = openTab(1);
        // Checking the logo box starts an image chooser instead of saving anything at once.
        tabView(activity, tab, R.id.cbAddLogo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A real 30x20 PNG is written to the cache so the result URI points to an image that can
        // be decoded.
        File image = new File(context.getCacheDir(), "logo.png");
        Bitmap logo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The logo is stored after the result is handled asynchronously, so the test polls until
        // the bitmap appears. It then checks the flag and the checkbox.
        TestSupport.waitFor(() -> StampCamera_PrefsUtils.getBitmap(context, "tag_logo") != null);
        assertTrue(StampCamera_PrefsUtils.getBoolean(context, "tag_add_logo", false));
        assertTrue(((Checkable) tabView(activity, tab, R.id.cbAddLogo)).isChecked());
    }

    @Test
    public void locationTabSavesTheSwitchAndACustomPlace() {
        Class<? extends Fragment> tab = StampCamera_LocationStampFragment.class;
        StampCamera_StampSettingsActivity activity = openTab(2);
        // Two clicks show the location switch starts off and toggles both ways.
        tabView(activity, tab, R.id.switchStamp).performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(context, "LocationStampEnabled", false));
        tabView(activity, tab, R.id.switchStamp).performClick();
        assertFalse(StampCamera_PrefsUtils.getBoolean(context, "LocationStampEnabled", true));

        tabView(activity, tab, R.id.llDateFormat).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With current location chosen and none known in the test, confirming shows a toast and
        // keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.current_location_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((RadioButton) dialog.findViewById(R.id.rbCustomLocation)).setChecked(true);
        EditText place = dialog.findViewById(R.id.edtCustomLocation);
        // Choosing a custom place with an empty field sets an error, and the dialog stays.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(place.getError());
        assertTrue(dialog.isShowing());

        place.setText("Lyon");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Lyon", StampCamera_PrefsUtils.getString(context, "CustomLocation", ""));
        // Saving a custom place also switches off the current-location choice, and the row shows
        // the place.
        assertFalse(StampCamera_PrefsUtils.getBoolean(context, "CurrentLocationSelected", true));
        assertEquals("Lyon", ((TextView) tabView(activity, tab, R.id.txtDateFormat)).getText().toString());

        tabView(activity, tab, R.id.llFontSize).performClick();
        // Row 0 is the smallest size, 8, as in the time tab's 8 to 24 list.
        TestSupport.tapRow(dialogList(), 0);
        assertEquals(8, StampCamera_PrefsUtils.getInt(context, "LocationFontSize", 0));
    }

    @Test
    public void cameraTabPicksRatioAndResolutionAndSavesTheToggles() {
        // Supported ratios and resolutions are seeded as Gson JSON lists under the keys the camera
        // tab reads. The 1536x2048 and 768x1024 sizes are 3:4, 1080x1920 and 720x1280 are 9:16,
        // and 1080x1080 is 1:1.
        Gson gson = new Gson();
        StampCamera_PrefsUtils.putString(context, "support_asect_ratio", gson.toJson(Arrays.asList(AspectRatio.of(1, 1), AspectRatio.of(3, 4), AspectRatio.of(9, 16))));
        StampCamera_PrefsUtils.putString(context, "support_resolutions", gson.toJson(Arrays.asList(
                new Size(1536, 2048), new Size(768, 1024), new Size(1080, 1920), new Size(720, 1280), new Size(1080, 1080))));
        Class<? extends Fragment> tab = com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_CameraSettingsFragment.class;
        StampCamera_StampSettingsActivity activity = openTab(3);
        // With nothing chosen, the tab shows 3:4 and the first 3:4 size in the seeded list,
        // 1536x2048.
        assertEquals("3:4", ((TextView) tabView(activity, tab, R.id.tvAspectRatio)).getText().toString());
        assertEquals("1536x2048", ((TextView) tabView(activity, tab, R.id.tvResolutions)).getText().toString());

        tabView(activity, tab, R.id.llAspectRatio).performClick();
        RecyclerView ratios = dialogList();
        // Row 0 of the ratio dialog is the current 3:4 and is checked. Row 1 maps to 9:16, not to
        // the second seeded entry.
        assertTrue(((RadioButton) ratios.getLayoutManager().findViewByPosition(0).findViewById(R.id.radioButton)).isChecked());
        TestSupport.tapRow(ratios, 1);
        assertEquals(AspectRatio.of(9, 16), StampCamera_PrefsUtils.getSavedObjectFromPreference(context, "selected_asect_ratio", AspectRatio.class));
        // Picking a ratio also picks the first seeded size of that ratio, 1080x1920.
        assertEquals(new Size(1080, 1920), StampCamera_PrefsUtils.getSavedObjectFromPreference(context, "selected_resolutions", Size.class));

        tabView(activity, tab, R.id.llResolution).performClick();
        RecyclerView resolutions = dialogList();
        // The resolution dialog lists only the two 9:16 sizes, so row 1 is 720x1280.
        assertEquals(2, resolutions.getAdapter().getItemCount());
        TestSupport.tapRow(resolutions, 1);
        assertEquals(new Size(720, 1280), StampCamera_PrefsUtils.getSavedObjectFromPreference(context, "selected_resolutions", Size.class));

        // Hiding stamps during capture starts off, and capture with volume down starts on; one
        // click flips each.
        tabView(activity, tab, R.id.cbHideStamps).performClick();
        assertTrue(StampCamera_PrefsUtils.getBoolean(context, "hide_stamp_while_capture", false));
        tabView(activity, tab, R.id.switchEnableCaptureWithVolumeDown).performClick();
        assertFalse(StampCamera_PrefsUtils.getBoolean(context, "capture_with_volume_down", true));
    }

    @Test
    public void declinedLocationSettingsStopLocationRequests() {
        StampCamera_StampSettingsActivity activity = openTab(2);
        // Request code 1 with a cancel result stands for the declined location settings dialog.
        // The activity sets its checked flag and shows the enable-GPS toast.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isGPSSettingsChecked);
        assertEquals(context.getString(R.string.please_enable_gps_to_update_locatioon), ShadowToast.getTextOfLatestToast());
    }
}
