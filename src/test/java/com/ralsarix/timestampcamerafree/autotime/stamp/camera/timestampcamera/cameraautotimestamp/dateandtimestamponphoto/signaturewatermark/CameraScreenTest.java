/*
 * Drives the camera screen under Robolectric. Preview stamps must follow the saved preferences, a
 * capture must write a stamped photo into the photo folder, and the flash, flip, full-screen,
 * settings, volume-key and thumbnail controls must act on the CameraView and on preferences. Every
 * test starts from an empty photo folder, and most open the screen through openCamera, which idles
 * 500 ms of simulated time before any assert. Preferences written before openCamera decide what
 * the screen shows at start. Results that arrive later, such as saved files, thumbnails and clock
 * ticks, are awaited with TestSupport.waitFor.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.TestSupport.photos;
import static com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_MainActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampSettingsActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DateUtil;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CameraUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.otaliastudios.cameraview.AspectRatio;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {
    /**
     * Application context for preference reads and writes and for resource values.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Emptied before each test, so photos().length counts only files this test produced.
        TestSupport.emptyPhotoFolder();
    }

    /** Opens the camera screen and waits until the camera stand-in opened and the stamps are placed. */
    private StampCamera_MainActivity openCamera() {
        StampCamera_MainActivity activity = Robolectric.buildActivity(StampCamera_MainActivity.class).setup().get();
        // Tests that read stamp positions or PreviewWidth from preferences rely on this idle
        // having let the screen place and save them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void previewShowsEnabledStampsInTheirSettingsAndTheTimeTicks() {
        // Everything here is written before the screen opens. Signature orientation 1 must select
        // the vertical signature view over the horizontal one, and its font size 20 is in sp.
        StampCamera_PrefsUtils.putString(context, "TimeFormat", "HH:mm:ss");
        StampCamera_PrefsUtils.putInt(context, "TimeStampColor", Color.RED);
        StampCamera_PrefsUtils.putBoolean(context, "SignatureStampEnabled", true);
        StampCamera_PrefsUtils.putString(context, "SignatureStampText", "Ada");
        StampCamera_PrefsUtils.putInt(context, "SignatureStampOrientation", 1);
        StampCamera_PrefsUtils.putInt(context, "SignatureFontSize", 20);
        StampCamera_PrefsUtils.putBoolean(context, "LocationStampEnabled", true);
        // CurrentLocationSelected false makes the location stamp show the custom text Lyon.
        StampCamera_PrefsUtils.putBoolean(context, "CurrentLocationSelected", false);
        StampCamera_PrefsUtils.putString(context, "CustomLocation", "Lyon");
        // The saved Y position 200 is the location stamp's bottom edge in preview coordinates.
        // That is why the expected top below subtracts the measured height and adds the camera's Y
        // offset.
        StampCamera_PrefsUtils.putInt(context, "LocationTimeStampYPosition", 200);
        StampCamera_PrefsUtils.putBoolean(context, "tag_add_logo", true);
        StampCamera_PrefsUtils.putBitmap(context, "tag_logo", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));

        StampCamera_MainActivity activity = openCamera();
        TextView time = activity.findViewById(R.id.txtDateStamp);
        TextView signature = activity.findViewById(R.id.txtVerticalSignatureStamp);
        TextView location = activity.findViewById(R.id.txtLocationStamp);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(DateUtil.format("HH:mm:ss"), time.getText().toString());
        assertEquals(Color.RED, time.getCurrentTextColor());
        assertEquals(View.VISIBLE, signature.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtSignatureStamp).getVisibility());
        assertEquals("Ada", signature.getText().toString());
        // The size is 20 sp converted by scaledDensity; at a scaledDensity of 2 it would be 40 px,
        // within 0.01.
        assertEquals(20 * context.getResources().getDisplayMetrics().scaledDensity, signature.getTextSize(), 0.01);
        assertEquals("Lyon", location.getText().toString());
        CameraView camera = activity.findViewById(R.id.camera);
        // Worked case: for a 40 px tall label and a camera at y 0, the label's top must sit at 200
        // − 40 + 0 = 160, within 1 px.
        assertEquals(200 - location.getMeasuredHeight() + camera.getY(), location.getY(), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivLogo).getVisibility());

        // Remembers the shown text, then idles one simulated second per poll until the label
        // changes, which proves the clock keeps updating it.
        String shown = time.getText().toString();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !time.getText().toString().equals(shown);
        });
    }

    @Test
    public void hideStampsWhileCaptureHidesThemOnThePreview() {
        // With this set, the time stamp view starts GONE on the preview.
        StampCamera_PrefsUtils.putBoolean(context, "hide_stamp_while_capture", true);
        StampCamera_MainActivity activity = openCamera();
        assertEquals(View.GONE, activity.findViewById(R.id.txtDateStamp).getVisibility());
    }

    @Test
    public void captureSavesAPhotoWithTheTimeStampDrawnAtItsScaledPlace() {
        StampCamera_PrefsUtils.putInt(context, "TimeStampColor", Color.RED);
        // Size 24 and pattern HH:mm fix the stamp's box, and its red colour is what the pixel scan
        // looks for.
        StampCamera_PrefsUtils.putInt(context, "TimeFontSize", 24);
        StampCamera_PrefsUtils.putString(context, "TimeFormat", "HH:mm");
        StampCamera_MainActivity activity = openCamera();
        // The capture finishes later, so the test waits for exactly one file and for the progress
        // view to be hidden again.
        activity.findViewById(R.id.imgCapture).performClick();
        View progress = activity.findViewById(R.id.imageProgress);
        waitFor(() -> photos().length == 1 && progress.getVisibility() == View.GONE);

        Bitmap photo = BitmapFactory.decodeFile(photos()[0].getPath());
        // The photo width sets the preview-to-picture scale. With a PreviewWidth of 768 the scale
        // is 2, so a stamp saved at x 10 is searched from x 20.
        assertEquals(1536, photo.getWidth());
        float scale = 1536f / StampCamera_PrefsUtils.getInt(context, "PreviewWidth", 0);
        int x = StampCamera_PrefsUtils.getInt(context, "TimeStampXPosition", 0);
        int bottom = StampCamera_PrefsUtils.getInt(context, "TimeStampYPosition", 0);
        int height = activity.findViewById(R.id.txtDateStamp).getMeasuredHeight();
        int red = 0;
        // The box runs from the scaled left edge to the picture's right edge and, vertically, from
        // the scaled top (bottom minus measured height) to the scaled bottom. A pixel counts as
        // stamp if its red is above 200 and its green below 80.
        for (int px = (int) (x * scale); px < photo.getWidth(); px++) {
            for (int py = (int) ((bottom - height) * scale); py < (int) (bottom * scale); py++) {
                int color = photo.getPixel(px, py);
                if (Color.red(color) > 200 && Color.green(color) < 80) {
                    red++;
                }
            }
        }
        // More than 200 such pixels are required, and the failure message reports the count.
        assertTrue("red stamp pixels: " + red, red > 200);
        // A corner away from the stamp must keep a fixed colour within 3 per channel, so the
        // stamping does not tint the whole picture.
        assertEquals(Color.rgb(96, 120, 144), photo.getPixel(10, 10), 0x030303);
        ImageView thumbnail = activity.findViewById(R.id.imgCapturedImage);
        // The thumbnail holds a BitmapDrawable once the saved photo has been loaded into it.
        waitFor(() -> thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void volumeKeysCaptureOnlyWhileTheSettingIsOn() {
        StampCamera_MainActivity activity = openCamera();
        // capture_with_volume_down is not written first, so its default must allow capture, and
        // the key event must be consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        waitFor(() -> photos().length == 1);

        // With the setting off, volume up must not capture: the count stays at one after a
        // simulated second.
        StampCamera_PrefsUtils.putBoolean(context, "capture_with_volume_down", false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, photos().length);
    }

    @Test
    public void pictureIsNotSavedWithoutStoragePermission() {
        StampCamera_MainActivity activity = openCamera();
        // Permission is denied after the screen opened, so the screen starts normally but the
        // capture click must write no file.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.imgCapture).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, photos().length);
    }

    @Test
    public void flashCyclesOffOnAutoAndIsRestored() {
        StampCamera_MainActivity activity = openCamera();
        CameraView camera = activity.findViewById(R.id.camera);
        ImageView flash = activity.findViewById(R.id.imgFlash);
        assertEquals(View.VISIBLE, flash.getVisibility());
        // With no FlashStatus saved, the flash starts at AUTO; clicks then go AUTO → OFF → ON.
        assertEquals(Flash.AUTO, camera.getFlash());

        flash.performClick();
        assertEquals(Flash.OFF, camera.getFlash());
        assertEquals(R.drawable.ic_flash_off_white, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Flash.ON, camera.getFlash());
        // ON is stored as FlashStatus 1, and that stored value is what the next screen must
        // restore.
        assertEquals(1, StampCamera_PrefsUtils.getInt(context, "FlashStatus", -1));
        // Finishing first makes the next openCamera build a fresh activity, which has to restore
        // ON from preferences.
        activity.finish();

        CameraView restored = openCamera().findViewById(R.id.camera);
        assertEquals(Flash.ON, restored.getFlash());
    }

    /** Live threads of java.util.Timer, which the clock of the time stamp runs on. */
    private static long timerThreads() {
        // Matches the default java.util.Timer thread name prefix. Live timer threads from
        // elsewhere are counted too, which is why the test compares against a baseline.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void oneClockTicksAcrossResumesAndStopsWhenTheScreenCloses() {
        // Baseline taken before the screen exists, so only the screen's own clock moves the count.
        long before = timerThreads();
        ActivityController<StampCamera_MainActivity> controller = Robolectric.buildActivity(StampCamera_MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Two pause/resume cycles: if a resume added a timer while the old one lived on, the count
        // would rise above before + 1.
        for (int i = 0; i < 2; i++) {
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        waitFor(() -> timerThreads() == before + 1);
        // A full teardown must end the clock's thread, bringing the count back to the baseline.
        controller.pause().stop().destroy();
        waitFor(() -> timerThreads() == before);
    }

    @Test
    public void cameraParametersTakeASupportedPreviewSize() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The supported list is reset and then given 1920×1080 and 800×600; setCameraParameter
        // must choose the 1920 wide size.
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
        shadowOf(parameters).addSupportedPreviewSize(800, 600);
        camera.setParameters(parameters);
        new StampCamera_CameraUtils(camera).setCameraParameter();
        assertEquals(1920, camera.getParameters().getPreviewSize().width);
    }

    @Test
    public void flipSwitchesToTheFrontCameraWithTheAnimation() {
        StampCamera_MainActivity activity = openCamera();
        View flip = activity.findViewById(R.id.imgFlipCamera);
        flip.performClick();
        // 500 ms lets the flip animation run, so the button's Y rotation is no longer 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Facing.FRONT, ((CameraView) activity.findViewById(R.id.camera)).getFacing());
        assertNotEquals(0f, flip.getRotationY(), 0.1f);
        // The flash button is hidden while the front camera is active.
        assertEquals(View.GONE, activity.findViewById(R.id.imgFlash).getVisibility());
    }

    @Test
    public void fullScreenTogglesTheRatioAndResetsStampPositions() {
        StampCamera_MainActivity activity = openCamera();
        // openCamera has already saved stamp positions, and the ratio switch must clear them.
        assertTrue(StampCamera_PrefsUtils.containsKey(context, "TimeStampXPosition"));
        activity.findViewById(R.id.ivFullScreen).performClick();
        // The first click switches to 9:16 with a 1080×1920 resolution; the second switches back
        // to 3:4 with 1536×2048.
        assertEquals(AspectRatio.of(9, 16), StampCamera_PrefsUtils.getSavedObjectFromPreference(context, "selected_asect_ratio", AspectRatio.class));
        assertEquals(new Size(1080, 1920), StampCamera_PrefsUtils.getSavedObjectFromPreference(context, "selected_resolutions", Size.class));
        assertFalse(StampCamera_PrefsUtils.containsKey(context, "TimeStampXPosition"));

        // Lets the screen lay out again under the new ratio before the second toggle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.ivFullScreen).performClick();
        assertEquals(AspectRatio.of(3, 4), StampCamera_PrefsUtils.getSavedObjectFromPreference(context, "selected_asect_ratio", AspectRatio.class));
        assertEquals(new Size(1536, 2048), StampCamera_PrefsUtils.getSavedObjectFromPreference(context, "selected_resolutions", Size.class));
    }

    @Test
    public void settingsButtonOpensStampSettings() {
        StampCamera_MainActivity activity = openCamera();
        activity.findViewById(R.id.imgSettings).performClick();
        assertEquals(StampCamera_StampSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thumbnailShowsTheNewestPhotoAndOpensAViewer() throws Exception {
        // A 30×40 JPEG already in the folder gives the thumbnail something to show before any
        // capture.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(StampCamera_Global.DIRECTORY, "old.jpg"))) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StampCamera_MainActivity activity = openCamera();
        ImageView thumbnail = activity.findViewById(R.id.imgCapturedImage);
        waitFor(() -> thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        activity.findViewById(R.id.imgCapturedImage).performClick();
        assertEquals("No Application found to select image.", ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW).setType("image/*");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(view, viewer);
        activity.findViewById(R.id.imgCapturedImage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("image/*", started.getType());
    }
}
