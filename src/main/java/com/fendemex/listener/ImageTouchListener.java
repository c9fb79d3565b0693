/*
 * Touch handler for the frame view. A down grabs the nearest corner within reach, each move drags
 * that corner, and an up or cancel commits the frame through commitFrame. While the frame is not
 * editable it returns false, so touches pass through to other handlers.
 */
package com.fendemex.listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.fendemex.view.ImageFrameView;

/**
 * Lets the user drag a corner of the frame while it is editable; the frame is handed to the engine
 * when the finger leaves.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final ImageFrameView frameView;
    /**
     * -1 means no corner is being dragged; it is reset on every up or cancel.
     */
    private int corner = -1;

    public ImageTouchListener(ImageFrameView frameView, Handler handler) {
        this.frameView = frameView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!frameView.frameEditable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = frameView.cornerAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    frameView.moveCorner(corner, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (corner >= 0) {
                    // Commits only if a corner was grabbed, so a tap away from the corners leaves
                    // the engine's frame alone.
                    frameView.commitFrame();
                }
                corner = -1;
                break;
        }
        return true;
    }
}
