/*
 * Exercises StampCamera_CommonUtilities.drawText. It takes JPEG bytes and two texts, draws the
 * enabled stamps using the saved preferences, and returns the saved file's path, or null when the
 * bytes cannot be decoded. setUp fixes a 100 × 100 preview and a red time stamp of size 10, with
 * its left edge at 10 and its bottom at 50. Each test then reads where the stamp landed through
 * redPixels, the bounding box of strongly red pixels on an all-black picture.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/**
 * The rules StampCamera_CommonUtilities.drawText stamps a picture by.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTextTest {
    /**
     * Application context for preferences and for drawText.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The folder is emptied so the unreadable-picture test can count zero files.
        TestSupport.emptyPhotoFolder();
        StampCamera_PrefsUtils.putInt(context, "PreviewWidth", 100);
        StampCamera_PrefsUtils.putInt(context, "PreviewHeight", 100);
        StampCamera_PrefsUtils.putInt(context, "TimeStampColor", Color.RED);
        StampCamera_PrefsUtils.putInt(context, "TimeFontSize", 10);
        StampCamera_PrefsUtils.putInt(context, "TimeStampXPosition", 10);
        StampCamera_PrefsUtils.putInt(context, "TimeStampYPosition", 50);
    }

    private static byte[] plainJpeg(int size) {
        // Square picture, same width and height.
        return plainJpeg(size, size);
    }

    private static byte[] plainJpeg(int width, int height) {
        // Black at quality 100 keeps JPEG noise low, so only stamp pixels pass the red test.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    /** The box around the red pixels of the saved photo, or an empty box when there are none. */
    private static Rect redPixels(String path) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        // box stays null until the first red pixel seeds it, because union on a default Rect would
        // also take in the origin (0, 0).
        Rect box = null;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                int color = photo.getPixel(x, y);
                // Red above 160 and green below 90 marks a stamp pixel; black and grey JPEG
                // fringes fail it.
                if (Color.red(color) > 160 && Color.green(color) < 90) {
                    if (box == null) {
                        box = new Rect(x, y, x, y);
                    }
                    box.union(x, y);
                }
            }
        }
        // An empty Rect lets callers check isEmpty() when nothing red was drawn.
        return box != null ? box : new Rect();
    }

    @Test
    public void stampIsPlacedAndSizedFromThePreviewToThePicture() {
        Rect small = redPixels(StampCamera_CommonUtilities.drawText(context, plainJpeg(100), "12:34", ""));
        Rect large = redPixels(StampCamera_CommonUtilities.drawText(context, plainJpeg(300), "12:34", ""));
        // Saved left edge 10 and bottom edge 50 on a 100 px preview: 30 and 150 on a 300 px picture.
        assertTrue(small.left >= 10 && small.bottom <= 51 && small.top > 30);
        assertTrue(large.left >= 30 && large.bottom <= 151 && large.top > 100);
        // The top bounds are loose because glyph height varies, while a width ratio near 3 (±0.5)
        // shows the text scales with the picture as well as moving.
        assertEquals(3f, (float) large.width() / small.width(), 0.5f);
    }

    @Test
    public void verticalStampIsDrawnTurnedLikeItsView() {
        Rect horizontal = redPixels(StampCamera_CommonUtilities.drawText(context, plainJpeg(100), "12:34:56", ""));
        // Orientation 1 turns the time stamp, and x 60 is the edge its turned text must not pass
        // on the right.
        StampCamera_PrefsUtils.putInt(context, "TimeStampOrientation", 1);
        StampCamera_PrefsUtils.putInt(context, "TimeStampXPosition", 60);
        Rect vertical = redPixels(StampCamera_CommonUtilities.drawText(context, plainJpeg(100), "12:34:56", ""));
        // Horizontal text must be more than twice as wide as it is high, and vertical text more
        // than twice as high as it is wide.
        assertTrue(horizontal.width() > 2 * horizontal.height());
        assertTrue(vertical.height() > 2 * vertical.width());
        assertTrue(vertical.right <= 60);
    }

    @Test
    public void onlyEnabledStampsAreDrawn() {
        // Time stamp off and a red signature on, at left 5 and bottom 95. Only the signature can
        // be red, so the box must lie in the bottom 30 rows (top above 70).
        StampCamera_PrefsUtils.putBoolean(context, "TimeStampEnabled", false);
        StampCamera_PrefsUtils.putBoolean(context, "SignatureStampEnabled", true);
        StampCamera_PrefsUtils.putInt(context, "SignatureStampColor", Color.RED);
        StampCamera_PrefsUtils.putInt(context, "SignatureStampXPosition", 5);
        StampCamera_PrefsUtils.putInt(context, "SignatureTimeStampYPosition", 95);
        Rect signature = redPixels(StampCamera_CommonUtilities.drawText(context, plainJpeg(100), "12:34", "Paris"));
        assertTrue(signature.top > 70);

        StampCamera_PrefsUtils.putBoolean(context, "SignatureStampEnabled", false);
        // With both stamps off, no red pixel may appear at all.
        assertTrue(redPixels(StampCamera_CommonUtilities.drawText(context, plainJpeg(100), "12:34", "Paris")).isEmpty());
    }

    @Test
    public void pictureIsSavedTurnedByItsExifOrientation() {
        // 60 wide by 100 high, so a turn shows up as swapped dimensions.
        byte[] plain = plainJpeg(60, 100);
        // An APP1 Exif segment after the start marker: a big-endian TIFF header and one entry,
        // orientation (274) 6, a picture turned by 90 degrees.
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        // Splices the segment in right after the 2-byte start marker: copy the marker, then the
        // segment, then the remaining bytes shifted by the segment's length.
        byte[] turned = new byte[plain.length + exif.length];
        System.arraycopy(plain, 0, turned, 0, 2);
        System.arraycopy(exif, 0, turned, 2, exif.length);
        System.arraycopy(plain, 2, turned, 2 + exif.length, plain.length - 2);
        Bitmap photo = BitmapFactory.decodeFile(StampCamera_CommonUtilities.drawText(context, turned, "12:34", ""));
        // The saved photo is 100 × 60, so the orientation tag was applied to the pixels before
        // saving.
        assertEquals(100, photo.getWidth());
        assertEquals(60, photo.getHeight());

        // Without the segment the picture keeps its 60 px width.
        photo = BitmapFactory.decodeFile(StampCamera_CommonUtilities.drawText(context, plain, "12:34", ""));
        assertEquals(60, photo.getWidth());
    }

    @Test
    public void unreadablePictureIsNotSaved() {
        // Three bytes do not decode as a picture, so drawText returns null and writes no file.
        assertNull(StampCamera_CommonUtilities.drawText(context, new byte[]{1, 2, 3}, "12:34", ""));
        assertEquals(0, TestSupport.photos().length);
    }
}
