/*
 * Custom view drawing a score gauge. The setters change the value or a paint and then invalidate.
 * onDraw works out stroke width, radius and text baseline from the padded area on each pass, so
 * the dial scales to whatever size the layout gives it.
 */
package com.belmelio.community.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Score dial: a grey ring, an arc for value out of MAX_VALUE in the progress colour, and the
 * value as text in the middle.
 */
public class CircleProgress extends View {

    private static final int MAX_VALUE = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    /**
     * @param size text size in pixels
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    /**
     * Sets the colour of the progress arc.
     */
    public void setProgress(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        // Zero before layout, or when padding takes all the space; nothing is drawn then.
        if (size <= 0) {
            return;
        }
        // For a 240 px square the stroke is 20 px and the radius (240 - 20) / 2 = 110, so the
        // stroke's outer edge, 10 px beyond the radius, lands exactly on the padded bounds.
        float stroke = size / 12f;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = (size - stroke) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, trackPaint);
        // Only the arc is clamped to 0..MAX_VALUE; the text below prints the raw value, so 130
        // draws a full ring labelled 130 and -5 draws no arc.
        int shown = Math.max(0, Math.min(value, MAX_VALUE));
        // -90 degrees is twelve o'clock; a value of 75 sweeps 360 * 75 / 100 = 270 degrees
        // clockwise, ending at nine o'clock.
        canvas.drawArc(oval, -90, 360f * shown / MAX_VALUE, false, arcPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so moving the baseline by minus half their sum
        // centres the glyphs on cy.
        canvas.drawText(String.valueOf(value), cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
