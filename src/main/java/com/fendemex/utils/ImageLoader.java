/*
 * A singleton that decodes a picture on a background thread with a power-of-two sample size. On
 * the handler's thread it then stores the bitmap in the frame view and shows a scaled, turned copy
 * in the image view. getInstance rebinds the activity, width and handler every time and must run
 * before loadImage. refresh redraws the last load with the current static rotation and scale
 * factor.
 */
package com.fendemex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendemex.camera.ImageProcessingActivity;
import com.fendemex.view.ImageFrameView;

/**
 * Loads the processing screen's picture off the main thread and shows it centred at
 * ImageProcessingActivity.scaleFactor, turned by rotation. Messages 2 and 3 frame a load that
 * happens while the screen is in use.
 */
public class ImageLoader {
    /**
     * In degrees and applied through Matrix.postRotate; FrameCalculator swaps width and height
     * when it is not a multiple of 180.
     */
    public static int rotation = 0;
    // Set by beginRotate until the frame view has taken the turned frame.
    public static boolean rotating = false;
    /**
     * Created once; later getInstance calls overwrite its fields.
     */
    private static ImageLoader instance;

    private ImageProcessingActivity activity;
    private int screenWidth;
    private Handler handler;
    private ImageView view;
    private ImageFrameView frameView;
    /**
     * inSampleSize of the last load, multiplied into the display scale so a downsampled bitmap
     * shows at the size the full picture would.
     */
    private int sampleSize = 1;
    /**
     * Whether the last load is shown turned by rotation; false for a load made while recognizing.
     */
    private boolean turned;

    private ImageLoader() {
    }

    /**
     * Only activity, screenWidth and handler are set here; the view and frame view change only
     * when a load finishes.
     */
    public static ImageLoader getInstance(ImageProcessingActivity activity, int screenWidth, Handler handler,
                                          RelativeLayout layout) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        instance.activity = activity;
        instance.screenWidth = screenWidth;
        instance.handler = handler;
        return instance;
    }

    public static void beginRotate() {
        rotating = true;
    }

    /**
     * Shows the loaded picture again, at the current scale factor and rotation.
     */
    public static void refresh() {
        if (instance != null) {
            instance.show();
        }
    }

    public void loadImage(final String path, final ImageView view, final ImageFrameView frameView) {
        // A screen's first picture loads behind its "processing" dialog.
        frameView.showLoading = frameView == this.frameView;
        // The cropped picture is already cut from the turned one.
        final boolean turn = !activity.recognizing;
        // The handler is captured now, so a later getInstance with another handler does not
        // redirect this load's messages.
        final Handler target = handler;
        // Message 2 is sent before the thread starts; 3 follows only when showLoading was set.
        target.sendEmptyMessage(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                BitmapFactory.decodeFile(path, options);
                // Doubles the sample size while halving once more still keeps the width at or
                // above screenWidth. For a 4000-wide picture and screenWidth 1080: 4000/2 = 2000 ≥
                // 1080 gives 2, then 4000/4 = 1000 stops, so the decoded width is 2000. An
                // unreadable file leaves outWidth at -1 and the loop does not run.
                while (options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // Results are stored and shown on the handler's thread, so the view and frame view
                // fields change only there.
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.this.view = view;
                        ImageLoader.this.frameView = frameView;
                        sampleSize = options.inSampleSize;
                        turned = turn;
                        frameView.bitmap = bitmap;
                        show();
                        if (frameView.showLoading) {
                            target.sendEmptyMessage(3);
                        }
                    }
                });
            }
        }).start();
    }

    private void show() {
        Bitmap source = frameView == null ? null : frameView.bitmap;
        // Draws nothing when nothing is loaded, the bitmap was recycled, or the scale factor is
        // not set yet.
        if (source == null || source.isRecycled() || ImageProcessingActivity.scaleFactor <= 0) {
            return;
        }
        // scaleFactor 0.25 with sample 2 gives 0.5, so a 2000-pixel bitmap decoded from a
        // 4000-pixel picture shows at 1000 pixels, as the full picture would at 0.25.
        float scale = ImageProcessingActivity.scaleFactor * sampleSize;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(turned ? rotation : 0);
        // CENTER draws the bitmap at its own size around the view's centre, so the matrix alone
        // sets the size, matching FrameCalculator's centred mapping.
        view.setScaleType(ImageView.ScaleType.CENTER);
        // A new bitmap is built on every call; the source stays in frameView.bitmap for later
        // refreshes.
        view.setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }
}
