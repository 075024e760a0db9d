/*
 * Keeps three preference values: when the first event happened, how many events have occurred, and
 * whether the user has opted out. onCreate updates the first two on each event, and
 * showRateDialogIfNeeded reads all three and shows a three-button dialog whose buttons rewrite
 * them.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;

/**
 * Asks the user to rate the app once they have used it for a while: after CRITERIA_EVENTS events
 * (captures, settings taps) and CRITERIA_DAYS days since the first event, until they rate it or
 * decline. Its state lives in the app's preferences.
 */
public class RateThisApp {
    public static final int CRITERIA_EVENTS = 10;
    public static final int CRITERIA_DAYS = 3;

    private static final String KEY_FIRST_EVENT_TIME = "rta_first_event_time";
    private static final String KEY_EVENT_COUNT = "rta_event_count";
    private static final String KEY_OPT_OUT = "rta_opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Counts one event, remembering when the first one happened.
     */
    public static void onCreate(Context context) {
        // Only the first call stores the time, so the day count runs from the first event rather
        // than the latest.
        if (!StampCamera_PrefsUtils.containsKey(context, KEY_FIRST_EVENT_TIME)) {
            StampCamera_PrefsUtils.putDouble(context, KEY_FIRST_EVENT_TIME, System.currentTimeMillis());
        }
        // A missing count reads as 0, so the first call stores 1.
        StampCamera_PrefsUtils.putInt(context, KEY_EVENT_COUNT, StampCamera_PrefsUtils.getInt(context, KEY_EVENT_COUNT, 0) + 1);
    }

    public static void showRateDialogIfNeeded(final Activity activity) {
        // Any one condition skips the dialog; the containsKey test comes before the time read so
        // the 0 default is never used as a start time. The wait is 3 * 86,400,000 = 259,200,000
        // ms, computed as a long.
        if (StampCamera_PrefsUtils.getBoolean(activity, KEY_OPT_OUT, false)
                || StampCamera_PrefsUtils.getInt(activity, KEY_EVENT_COUNT, 0) < CRITERIA_EVENTS
                || !StampCamera_PrefsUtils.containsKey(activity, KEY_FIRST_EVENT_TIME)
                || System.currentTimeMillis() - StampCamera_PrefsUtils.getDouble(activity, KEY_FIRST_EVENT_TIME, 0) < CRITERIA_DAYS * DAY_MILLIS) {
            return;
        }
        // Closing the dialog without a button changes no preference, so the next call shows it
        // again.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store listing for this app's package, then opts out so the
                        // dialog is not shown again.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        StampCamera_PrefsUtils.putBoolean(activity, KEY_OPT_OUT, true);
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts both counters: the dialog returns only after another 10 events
                        // and 3 more days from now.
                        StampCamera_PrefsUtils.putDouble(activity, KEY_FIRST_EVENT_TIME, System.currentTimeMillis());
                        StampCamera_PrefsUtils.putInt(activity, KEY_EVENT_COUNT, 0);
                    }
                })
                .setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StampCamera_PrefsUtils.putBoolean(activity, KEY_OPT_OUT, true);
                    }
                })
                .show();
    }
}
