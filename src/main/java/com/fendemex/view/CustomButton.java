/*
 * An image view that shows its pressed state by dropping to half opacity and returns to full
 * opacity on release.
 */
package com.fendemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button of the processing screen's bar that dims while it is pressed.
 */
public class CustomButton extends ImageView {
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so touches change the pressed state even with no click listener set.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
