/*
 * Launches the app the way the launcher does, by asking the package manager for the package's
 * launch intent instead of naming an activity. It then drives that activity through its whole
 * start-up in landscape, checks which class it was and that the shutter shows, and saves a drawing
 * of it.
 */
package com.fendemex.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the launcher activity that the manifest names, on a device with a
 * back and a front camera; the first screen is written to target/camera-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    // The manifest holds the camera screen in landscape.
    @Config(qualifiers = "land")
    @Test
    public void launcherOpensTheCameraScreen() throws Exception {
        // Has to come before the activity is built, since the camera screen opens a camera during
        // setup and ShadowCamera knows only the cameras registered here.
        Screens.giveBackAndFrontCameras();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(CameraActivity.class, screen.getClass());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shutter_button).getVisibility());
        // Relative to the directory the tests run in; a file from an earlier run is overwritten.
        File png = new File("target/camera-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Screens.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + png.getAbsolutePath());
    }
}
