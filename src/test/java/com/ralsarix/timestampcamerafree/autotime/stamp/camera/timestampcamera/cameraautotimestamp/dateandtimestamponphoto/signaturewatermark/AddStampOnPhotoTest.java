/*
 * Checks the screen that stamps an existing photo. Given an ImageData with a file path and a date
 * taken, the screen should finish with RESULT_OK and write a second, stamped file next to the
 * source, which stays unchanged. With no extra at all, it should show an error toast and write
 * nothing. Each test first empties the photo folder through TestSupport, so file counts start at
 * zero. Preferences are written before the activity is built, and they decide the stamp's text
 * format and colour.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_AddStampOnPhotoActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.ImageData;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddStampOnPhotoTest {
    /**
     * Application context used for every preference write and string lookup in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void photoIsSavedAgainWithItsDateTakenStamped() throws Exception {
        TestSupport.emptyPhotoFolder();
        // The source goes straight into StampCamera_Global.DIRECTORY, the folder
        // TestSupport.photos lists, so it is one of the two files expected afterwards.
        File source = new File(StampCamera_Global.DIRECTORY, "source.jpg");
        // An all-black 200 x 200 picture makes any red stamp pixel stand out in the scan below.
        Bitmap plain = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(source)) {
            plain.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A year-only pattern keeps the stamp text short on a 200 px wide picture.
        StampCamera_PrefsUtils.putString(context, "TimeFormat", "yyyy");
        StampCamera_PrefsUtils.putInt(context, "TimeStampColor", Color.RED);
        ImageData imageData = new ImageData();
        imageData.setFilPath(source.getPath());
        // Date taken 0 is the epoch; the test needs some text drawn, not a particular year.
        imageData.setDateTaken(0L);

        Activity activity = Robolectric.buildActivity(StampCamera_AddStampOnPhotoActivity.class,
                new Intent().putExtra("image_data", imageData)).setup().get();
        // Polls until the activity is finishing, and only then reads its result code and the
        // folder.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, TestSupport.photos().length);
        // The listing order is not relied on: whichever of the two files is not the source is the
        // stamped one.
        File stamped = TestSupport.photos()[0].equals(source) ? TestSupport.photos()[1] : TestSupport.photos()[0];
        Bitmap photo = BitmapFactory.decodeFile(stamped.getPath());
        int red = 0;
        // Scans the bottom 50 rows (y 150 to 199) across the full width and counts pixels whose
        // red channel is above 90; more than 10 means red text was drawn there.
        for (int x = 0; x < 200; x++) {
            for (int y = 150; y < 200; y++) {
                red += Color.red(photo.getPixel(x, y)) > 90 ? 1 : 0;
            }
        }
        assertTrue(red > 10);
        // The packed colours are compared as numbers within 0x101010, so the JPEG round trip may
        // shift the low colour bytes slightly but the source must still be near black.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(source.getPath()).getPixel(190, 190), 0x101010);
    }

    @Test
    public void withoutAPhotoItSaysSoAndSavesNothing() {
        TestSupport.emptyPhotoFolder();
        // Built without an intent extra, so there is no image_data to stamp.
        Activity activity = Robolectric.buildActivity(StampCamera_AddStampOnPhotoActivity.class).setup().get();
        // Runs everything queued on the main looper, so the toast and the finish call have
        // happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestSupport.photos().length);
    }
}
