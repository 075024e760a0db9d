/*
 * Robolectric tests for the screen where the user drags, highlights and rotates the time,
 * signature and location stamps over a camera preview. Each test opens the activity through
 * open(), passing the stamp to select as an intent extra. Before it does so, the test seeds the
 * preferences that the screen reads. After it acts through touch() or rotate(), it checks both the
 * views and the saved preference keys. Robolectric gives each test a fresh application, so the
 * preferences start from what enableStamps() and the test itself write.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampPositionActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.otaliastudios.cameraview.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StampPositionTest {
    /**
     * Shared preferences are read and written through this application context, the same store the
     * activity uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so that all three stamps are visible by default; each test then
     * changes only what it needs.
     */
    @Before
    public void enableStamps() {
        StampCamera_PrefsUtils.putBoolean(context, "TimeStampEnabled", true);
        StampCamera_PrefsUtils.putBoolean(context, "SignatureStampEnabled", true);
        StampCamera_PrefsUtils.putBoolean(context, "LocationStampEnabled", true);
        // Turning off the current-location choice and giving a custom place makes the location
        // stamp show the fixed text "Lyon", with no location lookup.
        StampCamera_PrefsUtils.putBoolean(context, "CurrentLocationSelected", false);
        StampCamera_PrefsUtils.putString(context, "CustomLocation", "Lyon");
    }

    /**
     * stampType goes into the "AdjustStampType" extra; the tests use 0 for time, 1 for signature,
     * 2 for location and -1 for none selected.
     */
    private StampCamera_StampPositionActivity open(int stampType) {
        StampCamera_StampPositionActivity activity = Robolectric.buildActivity(StampCamera_StampPositionActivity.class,
                new Intent().putExtra("AdjustStampType", stampType)).setup().get();
        // Advances the main looper clock by 500 ms so that work the activity posts with a delay
        // has run before the test reads positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * The event is dispatched straight to the stamp view, so the activity's touch listener sees
     * it. The drag test depends only on how the coordinates change between successive events.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, rawX, rawY, 0));
    }

    /**
     * Drives the rotate action as if it were picked from the toolbar menu, then idles the looper
     * so that any posted view updates are applied.
     */
    private static void rotate(StampCamera_StampPositionActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rotation));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stored Y is the stamp's bottom edge measured from the preview's top. With Y = 120, the
     * view's top is placed at 120 - height + preview.getY().
     */
    @Test
    public void enabledStampsShowAtTheirPlacesWithTheChosenOneHighlighted() {
        StampCamera_PrefsUtils.putString(context, "SignatureStampText", "Ada");
        StampCamera_PrefsUtils.putInt(context, "SignatureStampXPosition", 40);
        StampCamera_PrefsUtils.putInt(context, "SignatureTimeStampYPosition", 120);
        StampCamera_StampPositionActivity activity = open(1);
        CameraView preview = activity.findViewById(R.id.cameraPreview);
        TextView signature = activity.findViewById(R.id.txtSignatureStamp);
        TextView time = activity.findViewById(R.id.txtDateStamp);
        TextView location = activity.findViewById(R.id.txtLocationStamp);

        assertEquals("Ada", signature.getText().toString());
        assertEquals(40, signature.getX(), 0.5);
        assertEquals(120 - signature.getMeasuredHeight() + preview.getY(), signature.getY(), 0.5);
        assertEquals(View.VISIBLE, time.getVisibility());
        // With no saved X, the time stamp sits right-aligned with a 30 px margin: preview width -
        // 30 - its width.
        assertEquals(preview.getWidth() - 30 - time.getMeasuredWidth(), time.getX(), 0.5);
        assertEquals("Lyon", location.getText().toString());
        // Opened with type 1, the signature views get a highlight background in both the
        // horizontal and vertical forms, while the other stamps get none.
        assertTrue(signature.getBackground() != null && activity.findViewById(R.id.txtVerticalSignatureStamp).getBackground() != null);
        assertNull(time.getBackground());
    }

    /**
     * A move of (200,300) to (150,250) shifts the stamp by -50 on both axes. The saved X becomes
     * startX - 50. The saved Y is again the bottom edge relative to the preview.
     */
    @Test
    public void draggingAStampSavesItsPlaceInsideThePreview() {
        StampCamera_StampPositionActivity activity = open(0);
        CameraView preview = activity.findViewById(R.id.cameraPreview);
        TextView time = activity.findViewById(R.id.txtDateStamp);
        float startX = time.getX();
        float startY = time.getY();

        touch(time, MotionEvent.ACTION_DOWN, 200, 300);
        touch(time, MotionEvent.ACTION_MOVE, 150, 250);
        assertEquals((int) startX - 50, StampCamera_PrefsUtils.getInt(context, "TimeStampXPosition", -1));
        assertEquals((int) (startY - 50 - preview.getY()) + time.getMeasuredHeight(), StampCamera_PrefsUtils.getInt(context, "TimeStampYPosition", -1));

        // A far-off move clamps the stamp inside the preview. X stops at preview width - stamp
        // width. Y stops where the top edge meets the preview top, so the saved bottom edge equals
        // the stamp's height.
        touch(time, MotionEvent.ACTION_MOVE, 5000, -5000);
        touch(time, MotionEvent.ACTION_UP, 5000, -5000);
        assertEquals(preview.getWidth() - time.getMeasuredWidth(), StampCamera_PrefsUtils.getInt(context, "TimeStampXPosition", -1));
        assertEquals(time.getMeasuredHeight(), StampCamera_PrefsUtils.getInt(context, "TimeStampYPosition", -1));
    }

    /**
     * Touching a stamp moves the highlight: the touched stamp's horizontal and vertical views get
     * a background, and the others lose theirs.
     */
    @Test
    public void touchingAStampHighlightsOnlyThatStamp() {
        StampCamera_StampPositionActivity activity = open(0);
        touch(activity.findViewById(R.id.txtLocationStamp), MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(activity.findViewById(R.id.txtLocationStamp).getBackground() != null);
        assertTrue(activity.findViewById(R.id.txtVerticalLocationStamp).getBackground() != null);
        assertNull(activity.findViewById(R.id.txtDateStamp).getBackground());
        assertNull(activity.findViewById(R.id.txtSignatureStamp).getBackground());

        touch(activity.findViewById(R.id.txtSignatureStamp), MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(activity.findViewById(R.id.txtSignatureStamp).getBackground() != null);
        assertNull(activity.findViewById(R.id.txtLocationStamp).getBackground());
        assertNull(activity.findViewById(R.id.txtDateStamp).getBackground());
    }

    /**
     * Rotation writes orientation 1 (vertical) only for the selected stamp. It also removes that
     * stamp's saved X, which was seeded as 10 here, and swaps which of its two views is shown.
     */
    @Test
    public void rotateTurnsOnlyTheSelectedStamp() {
        StampCamera_PrefsUtils.putInt(context, "LocationStampXPosition", 10);
        StampCamera_StampPositionActivity activity = open(2);
        rotate(activity);
        assertEquals(1, StampCamera_PrefsUtils.getInt(context, "LocationStampOrientation", 0));
        assertEquals(0, StampCamera_PrefsUtils.getInt(context, "TimeStampOrientation", 0));
        assertEquals(0, StampCamera_PrefsUtils.getInt(context, "SignatureStampOrientation", 0));
        assertFalse(StampCamera_PrefsUtils.containsKey(context, "LocationStampXPosition"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtVerticalLocationStamp).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtLocationStamp).getVisibility());

        // The vertical view is now the selected one: rotating again turns it back.
        rotate(activity);
        assertEquals(0, StampCamera_PrefsUtils.getInt(context, "LocationStampOrientation", 1));

        // Selecting another stamp by touch makes it the rotation target, and the location stamp
        // stays at orientation 0.
        touch(activity.findViewById(R.id.txtSignatureStamp), MotionEvent.ACTION_DOWN, 10, 10);
        rotate(activity);
        assertEquals(1, StampCamera_PrefsUtils.getInt(context, "SignatureStampOrientation", 0));
        assertEquals(0, StampCamera_PrefsUtils.getInt(context, "TimeStampOrientation", 0));
        assertEquals(0, StampCamera_PrefsUtils.getInt(context, "LocationStampOrientation", 1));

        // Rotating the date stamp to vertical and then touching its vertical view and rotating
        // again brings it back to 0, while the signature stays vertical.
        touch(activity.findViewById(R.id.txtDateStamp), MotionEvent.ACTION_DOWN, 10, 10);
        rotate(activity);
        touch(activity.findViewById(R.id.txtVerticalDateStamp), MotionEvent.ACTION_DOWN, 10, 10);
        rotate(activity);
        assertEquals(0, StampCamera_PrefsUtils.getInt(context, "TimeStampOrientation", 1));
        assertEquals(1, StampCamera_PrefsUtils.getInt(context, "SignatureStampOrientation", 0));
    }

    /**
     * A stamp that is disabled counts as not selected, even when it was passed as the chosen type.
     * Rotating then shows the toast and writes no orientation key.
     */
    @Test
    public void hiddenOrNoSelectedStampIsNotTurned() {
        StampCamera_PrefsUtils.putBoolean(context, "SignatureStampEnabled", false);
        StampCamera_StampPositionActivity activity = open(1);
        rotate(activity);
        assertEquals(context.getString(R.string.please_select_stamp_type_to_rotate), ShadowToast.getTextOfLatestToast());
        assertFalse(StampCamera_PrefsUtils.containsKey(context, "SignatureStampOrientation"));
        assertFalse(StampCamera_PrefsUtils.containsKey(context, "TimeStampOrientation"));

        // Opened with no stamp chosen: nothing is selected to turn.
        ShadowToast.reset();
        rotate(open(-1));
        assertEquals(context.getString(R.string.please_select_stamp_type_to_rotate), ShadowToast.getTextOfLatestToast());
        assertFalse(StampCamera_PrefsUtils.containsKey(context, "TimeStampOrientation"));
    }

    /**
     * Both the toolbar up arrow and the back button finish the activity; a separate instance is
     * used for each path.
     */
    @Test
    public void upArrowAndBackReturnToSettings() {
        StampCamera_StampPositionActivity activity = open(0);
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
        StampCamera_StampPositionActivity other = open(0);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
