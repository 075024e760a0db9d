/*
 * Robolectric tests for when the rate prompt appears and what its buttons do. promptAfterUse
 * counts a number of app events, moves the saved first-event time back by a number of days and
 * asks for the prompt. The preferences persist across calls within one test, so counts add up from
 * call to call. A null from promptAfterUse means no dialog was shown by that call.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.RateThisApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateThisAppTest {

    private static AlertDialog promptAfterUse(Activity activity, int events, int days) {
        // Clearing the dialog record makes getLatestAlertDialog return null unless this call shows
        // a new dialog.
        ShadowAlertDialog.reset();
        for (int i = 0; i < events; i++) {
            RateThisApp.onCreate(activity);
        }
        // As if the first event had happened that many days earlier.
        StampCamera_PrefsUtils.putDouble(activity, "rta_first_event_time",
                StampCamera_PrefsUtils.getDouble(activity, "rta_first_event_time", 0) - Duration.ofDays(days).toMillis());
        RateThisApp.showRateDialogIfNeeded(activity);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void promptShowsOnlyAfterEnoughEventsAndDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One event short of CRITERIA_EVENTS blocks the prompt even after enough days. A single
        // further event then shows it, with no extra days needed, because the earlier shift back
        // in time still counts.
        assertNull(promptAfterUse(activity, RateThisApp.CRITERIA_EVENTS - 1, RateThisApp.CRITERIA_DAYS));
        assertTrue(promptAfterUse(activity, 1, 0).isShowing());
    }

    @Test
    public void rateNowOpensTheStorePageAndStopsThePrompt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rate now opens the app's Play Store page, and after that the prompt stays hidden even
        // when both criteria are met again.
        promptAfterUse(activity, RateThisApp.CRITERIA_EVENTS, RateThisApp.CRITERIA_DAYS).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralsarix.timestampcamerafree", store.getDataString());
        assertNull(promptAfterUse(activity, RateThisApp.CRITERIA_EVENTS, RateThisApp.CRITERIA_DAYS));
    }

    @Test
    public void laterStartsTheCountAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        promptAfterUse(activity, RateThisApp.CRITERIA_EVENTS, RateThisApp.CRITERIA_DAYS).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Later, events alone are not enough. Adding the days then shows the prompt with no
        // new events, because the events already counted since Later still hold.
        assertNull(promptAfterUse(activity, RateThisApp.CRITERIA_EVENTS, 0));
        assertTrue(promptAfterUse(activity, 0, RateThisApp.CRITERIA_DAYS).isShowing());
    }
}
