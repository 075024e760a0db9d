/*
 * Checks how the app starts. The splash screen opens HomeActivity after a delay and finishes
 * itself, and the two home buttons open the camera screen and the gallery screen. Each started
 * intent is then used to build its target activity, which proves the screen sets up and inflates
 * its main view. The first test also renders the home screen's decor view to a PNG file.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.HomeActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_ImageGalleryActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_MainActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashOpensHomeAfterThreeSeconds() throws Exception {
        StampCamera_SplashActivity splash = Robolectric.buildActivity(StampCamera_SplashActivity.class).setup().get();
        // At 2.9 s of simulated time nothing has started yet, and 0.2 s more (3.1 s in all) must
        // start HomeActivity, which pins the delay to between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // getNextStartedActivity removes the intent it returns, so it is read once and reused for
        // the class check and for building the home screen.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The home screen the splash opened, as a picture: target/home-screen.png
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The decor view's laid-out width and height size the bitmap; NATIVE graphics mode makes
        // the draw produce real pixels.
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the test's working directory, and FileOutputStream
        // throws if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void homeButtonsOpenCameraAndGallery() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The next started intent must name StampCamera_MainActivity, and building from it must
        // inflate R.id.camera.
        home.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(StampCamera_MainActivity.class.getName(), camera.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(StampCamera_MainActivity.class, camera).setup().get().findViewById(R.id.camera));

        // The camera intent was already taken off the queue, so this call returns the gallery
        // intent.
        home.findViewById(R.id.btnGallery).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(StampCamera_ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(StampCamera_ImageGalleryActivity.class, gallery).setup().get().findViewById(R.id.rvGalleryScreen));
    }
}
