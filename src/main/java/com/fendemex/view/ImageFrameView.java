/*
 * Keeps the document frame in static arrays shared with the processing screen: picture pixels,
 * mapped screen positions, and last screen positions. When frameUpdated is set, the next onDraw
 * reads corners from the activity's line arrays, passes them to the engine, maps them to the
 * screen and redraws. A finished drag goes through commitFrame, which maps the screen corners back
 * to pixels and passes them to the engine the same way. getMinimumWidth and getMinimumHeight serve
 * as the screen size in every mapping, so they must match the display area.
 */
package com.fendemex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.fendemex.camera.ImageProcessingActivity;
import com.fendemex.utils.FrameCalculator;
import com.fendemex.utils.ImageLoader;
import com.kernal.mobiledoc.wtAPIMobileDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the document's frame over the picture as a quadrilateral with a handle at each corner, and
 * hands a dragged frame to the engine. Corners run clockwise from the top left.
 */
public class ImageFrameView extends View {
    // The frame's corners: as last shown on screen, in the picture's pixels, and mapped to the screen.
    public static int[] frameX = new int[4], frameY = new int[4];
    public static int[] sourceX = new int[4], sourceY = new int[4];
    public static int[] screenX = new int[4], screenY = new int[4];

    /**
     * Four on-screen corners in clockwise order, created in the constructor; every method indexes
     * 0 to 3, so the list must keep exactly four entries.
     */
    public final List<Point> points = new ArrayList<>();
    public boolean frameEditable, frameUpdated, frameSwitched, layoutFinished, progressUpdated, showLoading;
    public Bitmap bitmap, overlayBitmap;
    // detectResult[0] is 1 while the engine can crop the frame.
    public int[] detectResult = new int[1], nextFrameRet = new int[1];

    private final wtAPIMobileDoc engine = new wtAPIMobileDoc();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageFrameView(Context context) {
        super(context);
        for (int i = 0; i < 4; i++) {
            points.add(new Point());
        }
        paint.setColor(Color.rgb(0, 200, 120));
        paint.setStrokeWidth(4);
    }

    /**
     * Both arrays must hold at least as many values as there are points.
     */
    public void setPoints(int[] x, int[] y) {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).set(x[i], y[i]);
        }
    }

    /**
     * The corner within a sixth of the view's width of (x, y), nearest first, or -1.
     */
    public int cornerAt(float x, float y) {
        int nearest = -1;
        // Reach starts at a sixth of the minimum width and shrinks to each closer corner, so the
        // nearest corner within reach wins. At width 600 the reach is 100; with corners 80 and 30
        // away, the one at 30 is returned. A distance exactly equal to reach does not count.
        double reach = getMinimumWidth() / 6.0;
        for (int i = 0; i < points.size(); i++) {
            double distance = Math.hypot(points.get(i).x - x, points.get(i).y - y);
            if (distance < reach) {
                reach = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    public void moveCorner(int corner, float x, float y) {
        // Only the on-screen point moves; the static arrays and the engine are updated by
        // commitFrame.
        points.get(corner).set(Math.round(x), Math.round(y));
        invalidate();
    }

    /**
     * Hands the frame on screen to the engine, which keeps it within its bounds.
     */
    public void commitFrame() {
        // keep copies the dragged screen points into frameX/Y, which mapToImage turns into pixels
        // in sourceX/Y. show then passes those to the engine and maps them back, so the drawn
        // corners come from sourceX/Y after the engine call.
        keep();
        FrameCalculator.mapToImage(frameX, frameY, ImageProcessingActivity.scaleFactor, getMinimumWidth(),
                getMinimumHeight(), sourceX, sourceY);
        show();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new frame is read only at the next draw, and even while not editable, so the corners
        // are ready when editing starts.
        if (frameUpdated) {
            readFrame();
        }
        if (!frameEditable) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            paint.setStyle(Paint.Style.FILL);
            // Handle radius is a fortieth of the minimum width, for example 15 pixels at 600.
            canvas.drawCircle(p.x, p.y, getMinimumWidth() / 40f, paint);
        }
        path.close();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    // 读取引擎的新边框：转动后为 rotatedLines，否则为 selectedLines
    private void readFrame() {
        // Flags are cleared first, so each update is read once.
        frameUpdated = false;
        frameSwitched = false;
        boolean turned = ImageLoader.rotating;
        // Consumes the flag set by ImageLoader.beginRotate; the next read uses selectedLines again
        // unless another rotation begins.
        ImageLoader.rotating = false;
        int[] linesX = turned ? ImageProcessingActivity.rotatedLinesX : ImageProcessingActivity.selectedLinesX;
        int[] linesY = turned ? ImageProcessingActivity.rotatedLinesY : ImageProcessingActivity.selectedLinesY;
        for (int i = 0; i < 4; i++) {
            // Corner i comes from entry 2i of the line arrays, so corner 3 reads index 6 and the
            // arrays need at least seven entries; odd entries are not read here.
            sourceX[i] = linesX[2 * i];
            sourceY[i] = linesY[2 * i];
        }
        show();
        // Redraws the picture with the current rotation and scale, so it matches the frame just
        // mapped.
        ImageLoader.refresh();
    }

    private void show() {
        // The engine call comes before the mapping, so the screen corners use whatever sourceX/Y
        // hold after it; detectResult is passed for the engine's status.
        engine.SetFrameCorners(sourceX, sourceY, detectResult);
        FrameCalculator.mapToScreen(sourceX, sourceY, ImageProcessingActivity.scaleFactor, getMinimumWidth(),
                getMinimumHeight(), screenX, screenY);
        setPoints(screenX, screenY);
        // Records the new screen corners in frameX/Y.
        keep();
    }

    // Keeps the frame on screen for the processing screen's way back from the cropped picture.
    private void keep() {
        for (int i = 0; i < 4; i++) {
            frameX[i] = points.get(i).x;
            frameY[i] = points.get(i).y;
        }
    }
}
