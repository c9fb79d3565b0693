/*
 * Draws a white 270-degree arc in a square twice the radius wide; every onDraw moves its start by
 * 30 degrees and asks for another draw 80 ms later, so the arc turns once in twelve frames.
 */
package com.fendemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A turning ring, radius given in pixels, that stands in for the back button while a picture loads.
 */
public class LoadingOverlayView extends View {
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startAngle;

    public LoadingOverlayView(Context context, float radius) {
        super(context);
        this.radius = radius;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.round(radius * 2), Math.round(radius * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width, so the stroke, centred on the oval, stays inside the view: radius
        // 40 gives stroke 10 and inset 5.
        float inset = radius / 8;
        canvas.drawArc(new RectF(inset, inset, radius * 2 - inset, radius * 2 - inset), startAngle, 270, false, paint);
        startAngle = (startAngle + 30) % 360;
        postInvalidateDelayed(80);
    }
}
