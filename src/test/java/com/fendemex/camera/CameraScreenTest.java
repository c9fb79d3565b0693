/*
 * Drives the camera screen under Robolectric: each test builds a fresh CameraActivity on a device
 * with two cameras and an accelerometer. It then steps the paused main looper by hand and calls
 * the shadow camera's focus and picture callbacks itself, so nothing waits on real hardware or
 * real time.
 */
package com.fendemex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.fendemex.utils.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void start() {
        Screens.giveBackAndFrontCameras();
        Context context = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer goes into the shadow SensorManager so the screen has a sensor to
        // register its CameraSensorListener on; the first test checks that listener and the second
        // feeds it a reading.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // focusing is static, so it is set back to false before each build instead of being
        // carried over from whatever ran before.
        CameraActivity.focusing = false;
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Moves the main looper's clock on by ms and runs each task that falls due, so delayed posts
     * fire without real waiting.
     */
    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void previewKeepsFocusRetriesAFailedShotAndReleasesTheCamera() {
        Camera camera = activity.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(sensors).getListeners().get(0) instanceof CameraSensorListener);
        // 640x480 is the first size of the table that Robolectric's camera offers.
        assertEquals(640, camera.getParameters().getPictureSize().width);
        assertEquals(640, com.fendemex.utils.CameraSizeTable.widths[activity.sizeIndex]);
        // Three seconds of looper time are enough for the screen to ask for autofocus by itself,
        // before any button is pressed.
        idle(3000);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        activity.shutterButton.performClick();
        // The failed focus is reported by hand and must be marked; a successful callback after
        // three more seconds of looper time ends focusing and shows the capture overlay.
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
        assertTrue(activity.focusFailed);
        idle(3000);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(CameraActivity.focusing);
        assertEquals(View.VISIBLE, activity.captureOverlay.getVisibility());

        // Pausing is expected to release the camera and remove every sensor listener; both checks
        // use the camera object taken before the pause.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aPictureIsTurnedUprightSavedAndOpenedForProcessing() throws Exception {
        // Gravity along the sensor's y axis means the device is held upright; half a second later
        // the screen reports orientation 0 and turns the shutter by -90 degrees to match, the
        // screen itself staying landscape.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 9.8f, 0}).build());
        idle(500);
        assertEquals(0, activity.orientation);
        assertEquals(-90f, activity.shutterButton.getRotation(), 0.01f);

        activity.shutterButton.performClick();
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        shadowOf(Looper.getMainLooper()).idle();
        // The service is built by hand and the shadow application is told to answer bindService
        // for this intent with its binder, so the activity connects to this instance.
        SavePictureService service = Robolectric.buildService(SavePictureService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(activity, SavePictureService.class), new ComponentName(activity, SavePictureService.class),
                service.onBind(null));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A plain 400x300 JPEG goes straight to the picture callback; at orientation 0 it is
        // turned 90 degrees, so the saved file should be 300 wide and 400 high.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        activity.pictureCallback.onPictureTaken(jpeg.toByteArray(), activity.camera);
        assertEquals(90, activity.imageRotation);
        // Saving finishes off the main thread, so the test polls until the processing screen has
        // been started.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageProcessingActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_Camera", false));
        assertTrue(activity.isFinishing());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(opened.getStringExtra("ImagePath"), size);
        assertEquals(300, size.outWidth);
        assertEquals(400, size.outHeight);
        // Robolectric's camera already shot once on focus; the opened picture is the last one saved.
        var inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(new File(opened.getStringExtra("ImagePath")).getName(), inserts.get(inserts.size() - 1)
                .getContentValues().getAsString(MediaStore.Images.Media.TITLE) + ".jpg");

        // A new capture starts the processing screen clean.
        ImageLoader.rotation = 180;
        ImageProcessingActivity.magneticMode = false;
        ImageProcessingActivity screen = Robolectric.buildActivity(ImageProcessingActivity.class, opened).setup().get();
        assertEquals(0, ImageLoader.rotation);
        assertTrue(ImageProcessingActivity.magneticMode);
        Screens.waitFor(() -> screen.frameView.layoutFinished);
        Screens.draw(screen);
        // The saved picture is plain, so wtAPIMobileDoc finds nothing standing out and frames the
        // whole edge, which still passes its usability check.
        assertEquals(1, screen.frameView.detectResult[0]);
    }

    @Test
    public void controlsSetFlashCameraZoomAndOpenSettings() {
        activity.flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, activity.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_on, shadowOf(activity.flashButton.getDrawable()).getCreatedFromResId());
        activity.flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_off, shadowOf(activity.flashButton.getDrawable()).getCreatedFromResId());

        // Setting max-zoom gives the zoom bar a known range: progress 50 gives zoom 15, half of
        // 30.
        Camera.Parameters parameters = activity.camera.getParameters();
        parameters.set("max-zoom", 30);
        activity.camera.setParameters(parameters);
        activity.zoomBar.setProgress(50);
        assertEquals(15, activity.camera.getParameters().getZoom());

        activity.switchButton.performClick();
        // Screens registers each camera under its facing constant, so id 1 is the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        activity.settingButton.performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumPictureOpensForProcessingAndACancelledPickChangesNothing() throws Exception {
        activity.albumButton.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        String path = Screens.copy("blank_sheet.jpg");
        // A file URI for a copied picture should reach the processing screen as a plain path,
        // marked as not from the camera.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageProcessingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(path, opened.getStringExtra("ImagePath"));
        assertFalse(opened.getBooleanExtra("is_Camera", true));
    }
}
