/*
 * Stateless helpers acting on Robolectric's main looper, its ShadowCamera registry and the
 * emulated external storage.
 */
package com.fendemex.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * What the tests do for Android: give the device its cameras, run the main looper while worker
 * threads finish, draw a screen.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Polls every 20 ms, idling the main looper between checks so work posted back from other
     * threads runs; after 30 s the assert fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // One frame of the screen, as Android draws it.
    static Bitmap draw(Activity activity) {
        // Idling first lets pending layout and posts run; a decor with width or height 0 would
        // make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void giveBackAndFrontCameras() {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // The facing constant doubles as the camera id, so the back camera is id 0 and the
            // front id 1.
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    static String copy(String resource) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), resource);
        // A resource not on the classpath gives a null stream, which Files.copy rejects; an
        // existing file is replaced, so a picture can be copied again.
        try (InputStream in = Screens.class.getResourceAsStream("/" + resource)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }
}
