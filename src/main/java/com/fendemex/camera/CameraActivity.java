/*
 * Runs the camera screen by holding a camera only between onResume and onPause. While it is held,
 * the camera shows a preview on a SurfaceView and uses the largest picture size in CameraSizeTable
 * that it supports. A shutter tap starts autofocus with CameraAutoFocusCallback. Every callback,
 * listener and receiver object is built with this activity, and the package-visible fields are
 * what they can reach. The accelerometer listener and the refresh runnable run only while resumed,
 * and the "CloseAniMation" receiver lives from onCreate to onDestroy. The other buttons toggle
 * flash, cycle cameras, open settings, or pick a gallery picture for ImageProcessingActivity.
 */
package com.fendemex.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fendemex.utils.CameraSizeTable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The launcher screen: the camera's preview, the shutter and the controls that turn with the device.
 */
public class CameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener {
    private static final int PICK_PICTURE = 1;

    /**
     * Static, so it is computed once when the class loads and shared across instances; it ends
     * with a slash because savePicture appends the title and ".jpg" directly.
     */
    static String saveDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
    /**
     * Static, so it outlives a single activity instance; it is set on a shutter tap, and while it
     * is true further shutter taps and keep-focus refreshes are skipped.
     */
    static boolean focusing = false;

    /**
     * When set, the next refreshPreview clears it and retries autofocus with the shutter's
     * callback instead of the keep-focus one.
     */
    boolean focusFailed = false;
    final Camera.ShutterCallback shutterCallback = new CameraShutterCallback(this);
    final Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);
    final CameraServiceConnection serviceConnection = new CameraServiceConnection(this);
    SavePictureServiceProxy savePictureService;
    final Handler refreshHandler = new Handler();
    /**
     * sizeIndex is the row of CameraSizeTable that was applied, and stays 0 when no row matched.
     */
    int orientation, imageRotation, sizeIndex;
    String savedImagePath;
    float sensorX, sensorY, sensorZ;
    boolean portrait, landscapeLeft, landscapeRight, reversePortrait;
    ToneGenerator toneGenerator;
    View captureOverlay, topBar, hintView, previewFrame;
    SeekBar zoomBar;
    ImageView flashButton, switchButton, settingButton, shutterButton, albumButton;
    Camera camera;

    /**
     * Posted 3 seconds after each onResume and removed in onPause.
     */
    private final CameraRefreshRunnable refreshRunnable = new CameraRefreshRunnable(this);
    private final CameraSensorListener sensorListener = new CameraSensorListener(this);
    private final CameraActionReceiver actionReceiver = new CameraActionReceiver(this);
    private final CameraAutoFocusCallback autoFocusCallback = new CameraAutoFocusCallback(this);
    /**
     * Passed to autoFocus by refreshPreview only when no capture focus is running.
     */
    private final NoOpAutoFocusCallback keepFocusCallback = new NoOpAutoFocusCallback(this);
    private SurfaceHolder surfaceHolder;
    /**
     * Index for Camera.open; starts at 0 and is advanced by the switch button.
     */
    private int cameraId = 0;
    private boolean flashOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        captureOverlay = findViewById(R.id.capture_overlay);
        topBar = findViewById(R.id.top_bar);
        hintView = findViewById(R.id.hint);
        previewFrame = findViewById(R.id.preview_frame);
        zoomBar = (SeekBar) findViewById(R.id.zoom_bar);
        flashButton = (ImageView) findViewById(R.id.flash_button);
        switchButton = (ImageView) findViewById(R.id.switch_button);
        settingButton = (ImageView) findViewById(R.id.setting_button);
        shutterButton = (ImageView) findViewById(R.id.shutter_button);
        albumButton = (ImageView) findViewById(R.id.album_button);
        for (View button : new View[]{flashButton, switchButton, settingButton, shutterButton, albumButton}) {
            button.setOnClickListener(this);
        }
        zoomBar.setOnSeekBarChangeListener(this);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_surface)).getHolder();
        surfaceHolder.addCallback(this);
        // Registered as not exported, so only broadcasts from inside the app reach it; onDestroy's
        // unregister must stay paired with this call.
        registerReceiver(actionReceiver, new IntentFilter("CloseAniMation"), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so the system bars are hidden again whenever the screen comes
        // back.
        CameraSizeTable.hideSystemUi(getWindow().getDecorView());
        // The camera is opened here and released in onPause. If the surface does not exist yet,
        // surfaceCreated starts the preview once it does.
        openCamera();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // removeCallbacks in onPause must stay paired with this post, or the runnable would run
        // against a released camera.
        refreshHandler.postDelayed(refreshRunnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeCallbacks(refreshRunnable);
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(sensorListener);
        // Nulling the field after release lets refreshPreview, onProgressChanged and
        // surfaceCreated skip their work while paused.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }

    /**
     * Rows are tried best first, and the first row the camera lists wins. If the camera supports
     * 2592x1944 and 1920x1080 but not 3264x2448, row 1 matches and sizeIndex becomes 1. With no
     * match, the parameters are left untouched.
     */
    private void openCamera() {
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        sizeIndex = 0;
        // The labelled break leaves both loops at the first match; a plain break would only end
        // the inner loop, and a smaller matching row could then overwrite the choice.
        search:
        for (int i = 0; i < CameraSizeTable.widths.length; i++) {
            for (Camera.Size size : sizes) {
                if (size.width == CameraSizeTable.widths[i] && size.height == CameraSizeTable.heights[i]) {
                    sizeIndex = i;
                    parameters.setPictureSize(size.width, size.height);
                    camera.setParameters(parameters);
                    break search;
                }
            }
        }
        startPreview();
    }

    /**
     * An IOException is only printed, so on failure the preview stays off and the caller is not
     * told.
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 保持对焦；对焦失败的拍摄再试一次
    void refreshPreview() {
        if (camera == null) {
            return;
        }
        // A failed focus takes priority. The flag is cleared before autoFocus is called, so a
        // failure the callback reports again is not wiped out afterwards.
        if (focusFailed) {
            focusFailed = false;
            camera.autoFocus(autoFocusCallback);
        } else if (!focusing) {
            camera.autoFocus(keepFocusCallback);
        }
    }

    /**
     * Animates to an absolute angle, not by a delta, so repeated calls with the same degrees leave
     * the view still.
     */
    void rotate(float degrees, View view, int durationMs) {
        view.animate().rotation(degrees).setDuration(durationMs).start();
    }

    /**
     * Writes the bytes to directory + title + ".jpg" and closes the file, then inserts a
     * MediaStore row and returns its Uri. If the write throws, no row is added. Width, height and
     * orientation are stored as given, not read from the JPEG.
     */
    static Uri savePicture(ContentResolver resolver, String title, long date, int orientation, byte[] jpeg,
                           int width, int height, String directory) throws IOException {
        String path = directory + title + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(jpeg);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, date);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.SIZE, jpeg.length);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onClick(View v) {
        if (v == shutterButton) {
            // A tap with no camera, or while focusing is already true, does nothing.
            if (camera != null && !focusing) {
                focusing = true;
                camera.autoFocus(autoFocusCallback);
            }
        } else if (v == flashButton) {
            // flashOn and the icon always change together with the camera's flash mode.
            flashOn = !flashOn;
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            flashButton.setImageResource(flashOn ? R.drawable.flash_on : R.drawable.flash_off);
        } else if (v == switchButton) {
            // With a single camera the button does nothing. Otherwise the held camera is released
            // before openCamera opens the next id, so with 2 cameras the ids go 0, 1, 0.
            if (Camera.getNumberOfCameras() > 1) {
                camera.release();
                cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                openCamera();
            }
        } else if (v == settingButton) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (v == albumButton) {
            // The picked image comes back to onActivityResult under PICK_PICTURE.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    PICK_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and results without a Uri.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // A file Uri's path is used as it is; a content Uri is turned into a file path through the
        // DATA column, and a query with no row leaves path null, so nothing opens.
        String path = uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null)) {
                path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
        if (path != null) {
            Intent intent = new Intent(this, ImageProcessingActivity.class);
            intent.putExtra("ImagePath", path);
            intent.putExtra("is_Camera", false);
            startActivity(intent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Maps bar progress linearly onto the camera's zoom steps, multiplying before
            // dividing. With max zoom 30 and bar max 100, progress 50 gives 50*30/100 = 15;
            // dividing first would give 0 for most positions.
            parameters.setZoom(progress * parameters.getMaxZoom() / seekBar.getMax());
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a surface that appears after openCamera has run; without it, a camera opened
        // first would never get a display.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
