/*
 * Draws and edits an HSV color: a hue/saturation disc in the middle, a left half-ring filled with
 * the current color, and a right half-ring shading from black to white that sets the value.
 * onSizeChanged derives every radius from the width and builds the disc bitmap and ring paths, so
 * it must run before onDraw. Touches write the shared hsv array and invalidate; onDraw reads it to
 * place the thumb, value line and triangle.
 */
package com.veltanex.pipphoto.camera.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

/**
 * ColorWheel Dialog view
 * 
 *
 */
public class ColorWheelView extends View {
    /**
     * thumbStrokeRadius, thumbSpacing and triangleSpacing are percentages of the view width,
     * applied in onSizeChanged.
     */
    private final int borderWidth = 2;
    private final int thumbStrokeRadius = 5;
    private final int thumbSpacing = 10;
    private final int triangleSpacing = 4;

    private int thumbRadius;
    private int ringGap;
    private int selectorSize;
    private int thumbMargin;

    private int outerRadius;
    private int innerRadius;
    private int wheelRadius;

    /**
     * Hue in degrees, saturation and value in 0..1; starts as white (saturation 0, value 1) until
     * setColor replaces it.
     */
    private float[] hsv = new float[] { 0, 0, 1 };

    private Paint wheelPaint;
    private Bitmap wheelBitmap;
    private Paint outlinePaint;
    private Paint colorRingPaint;
    private Paint valueRingPaint;
    private Paint indicatorPaint;
    private Paint selectorPaint;

    private Path colorRingPath, valueRingPath, trianglePath;

    private RectF outerBounds, innerBounds, thumbRect;

    private Matrix gradientMatrix;

    public ColorWheelView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(borderWidth);
        outlinePaint.setARGB(128, 0, 0, 0);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setStrokeWidth(borderWidth);

        selectorPaint = new Paint();

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        valueRingPaint = new Paint();
        valueRingPaint.setAntiAlias(true);
        valueRingPaint.setDither(true);

        colorRingPaint = new Paint();
        colorRingPaint.setAntiAlias(true);

        colorRingPath = new Path();
        valueRingPath = new Path();
        trianglePath = new Path();

        outerBounds = new RectF();
        innerBounds = new RectF();
        thumbRect = new RectF();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides get the smaller size, so the view is always square and the center math
        // elsewhere holds.
        int min = Math.min(w, h);
        setMeasuredDimension(min, min);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2, cy = getHeight() / 2;

        // The bitmap is 2*wheelRadius on a side, so offsetting by wheelRadius centers it on the
        // view.
        canvas.drawBitmap(wheelBitmap, cx - wheelRadius, cy - wheelRadius, null);

        colorRingPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(colorRingPath, colorRingPaint);

        // The ring shades through the fully bright form of the current hue and saturation, so
        // changing the value leaves the ring itself unchanged.
        float[] fullValueHsv = new float[] { hsv[0], hsv[1], 1 };

        SweepGradient valueGradient = new SweepGradient(cx, cy, new int[] { 0xFF000000, Color.HSVToColor(fullValueHsv), 0xFFFFFFFF }, null);
        valueGradient.setLocalMatrix(gradientMatrix);
        valueRingPaint.setShader(valueGradient);
        canvas.drawPath(valueRingPath, valueRingPaint);

        float sat = hsv[1];
        double hue = (float) Math.toRadians(hsv[0]);

        // Inverse of the touch mapping: hue 180 gives cos = -1, so the thumb sits sat*wheelRadius
        // right of center, where a touch reads as hue 180.
        double thumbOffsetX = -Math.cos(hue) * sat * wheelRadius;
        double thumbOffsetY = -Math.sin(hue) * sat * wheelRadius;

        // the thumb marker scales with the wheel
        float thumbSize = wheelRadius * 0.075f;
        float thumbX = (int) ((int) thumbOffsetX + cx - thumbSize / 2);
        float thumbY = (int) ((int) thumbOffsetY + cy - thumbSize / 2);

        thumbRect.set(thumbX, thumbY, thumbX + thumbSize, thumbY + thumbSize);
        canvas.drawOval(thumbRect, outlinePaint);

        // Gray with brightness 1 - value, so the line is dark where the ring is light and light
        // where it is dark.
        indicatorPaint.setColor(Color.HSVToColor(new float[] { 0, 0, 1 - hsv[2] }));

        // Value 0..1 maps to an angle from -pi/2 (top, as screen y grows downward) to +pi/2
        // (bottom); value 0.5 points straight right.
        double valueAngle = Math.PI * (hsv[2] - .5f);
        float valueX = (float) Math.cos(valueAngle);
        float valueY = (float) Math.sin(valueAngle);

        canvas.drawLine(innerRadius * valueX + cx, innerRadius * valueY + cy, outerRadius * valueX + cx, outerRadius * valueY + cy, indicatorPaint);

        if (selectorSize > 0) {
            drawSelectorTriangle(canvas);
        }
    }

    /**
     * Builds a small triangle outside the outer ring at the value angle: its tip touches
     * outerRadius and its two base corners sit selectorSize further out, one on each side of that
     * angle. It is filled with the current color, then outlined in black.
     */
    private void drawSelectorTriangle(Canvas canvas) {
        int cx = getWidth() / 2, cy = getHeight() / 2;

        double h = Math.PI * (hsv[2] - .5f);
        // half-angle of the triangle tip, in radians
        double h1 = h + 0.032724923474893676;
        double h2 = h - 0.032724923474893676;

        double x, y;
        x = Math.cos(h) * (outerRadius);
        y = Math.sin(h) * (outerRadius);

        double x1, y1;
        x1 = Math.cos(h1) * (outerRadius + selectorSize);
        y1 = Math.sin(h1) * (outerRadius + selectorSize);

        double x2, y2;
        x2 = Math.cos(h2) * (outerRadius + selectorSize);
        y2 = Math.sin(h2) * (outerRadius + selectorSize);

        trianglePath.reset();

        trianglePath.moveTo((float) x + cx, (float) y + cy);
        trianglePath.lineTo((float) x1 + cx, (float) y1 + cy);
        trianglePath.lineTo((float) x2 + cx, (float) y2 + cy);
        trianglePath.lineTo((float) x + cx, (float) y + cy);

        selectorPaint.setColor(Color.HSVToColor(hsv));
        selectorPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath, selectorPaint);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeJoin(Paint.Join.ROUND);
        selectorPaint.setColor(Color.BLACK);
        canvas.drawPath(trianglePath, selectorPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        int centerX, centerY;

        centerX = width / 2;
        centerY = height / 2;

        // Example for a 400-pixel-wide view: thumbRadius 20, ringGap 8, selectorSize 16,
        // thumbMargin 40; then outerRadius 200-8-16 = 176, innerRadius 136 and wheelRadius 116,
        // each truncated by integer division.
        thumbRadius = (width * thumbStrokeRadius / 100);
        ringGap = (width * 2 / 100);
        selectorSize = (width * triangleSpacing / 100);
        thumbMargin = (width * thumbSpacing / 100);

        outerRadius = centerX - ringGap - selectorSize;
        innerRadius = outerRadius - thumbMargin;
        wheelRadius = innerRadius - thumbRadius;

        outerBounds.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        innerBounds.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

        wheelBitmap = createHueWheelBitmap(wheelRadius * 2, wheelRadius * 2);

        gradientMatrix = new Matrix();
        // SweepGradient starts at 3 o'clock; rotating 270 degrees about the center moves its start
        // to the top, so the value ring runs black at the top, full color at the right and white
        // at the bottom.
        gradientMatrix.preRotate(270, centerX, centerY);

        colorRingPath.reset();
        // Outer arc from the top counterclockwise to the bottom, then inner arc back up, closing
        // the left half-annulus for the color swatch.
        colorRingPath.arcTo(outerBounds, 270, -180);
        colorRingPath.arcTo(innerBounds, 90, 180);

        valueRingPath.reset();
        // Mirror of the color ring: clockwise from the top through the right side, forming the
        // half-annulus the value gradient fills.
        valueRingPath.arcTo(outerBounds, 270, 180);
        valueRingPath.arcTo(innerBounds, 90, -180);
    }

    private Bitmap createHueWheelBitmap(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int colorCount = 12;
        int colorAngleStep = 360 / colorCount;
        int colors[];
        int colorIdx = 0;
        float hue;
        float hsv[] = new float[] { 0, 1, 1 };
        colors = new int[colorCount + 1];
        // Twelve hues 30 degrees apart starting at 180 and wrapped by % 360 (180, 210 ... 330, 0
        // ... 150), so the sweep's 3 o'clock start carries hue 180, matching the touch mapping.
        for (hue = 180f; (int) hue < 180f + 360f; hue += colorAngleStep, colorIdx++) {
            hsv[0] = hue % 360;
            int color = Color.HSVToColor(hsv);
            colors[colorIdx] = color;
        }
        // The thirteenth entry repeats the first so the sweep closes without a seam.
        colors[colors.length - 1] = colors[0];
        SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, colors, null);
        // Opaque white at the center fading to transparent at wheelRadius, drawn over the hue
        // sweep, lowers saturation toward the center.
        RadialGradient radialGradient = new RadialGradient(width / 2, height / 2, wheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(composeShader);

        Canvas canvas = new Canvas(b);
        canvas.drawCircle(width / 2, height / 2, wheelRadius, wheelPaint);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // DOWN and MOVE share one path so a drag keeps updating; both are consumed, and other
        // actions go to the parent view.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:

            int x = (int) event.getX();
            int y = (int) event.getY();
            int dx = x - getWidth() / 2;
            int dy = y - getHeight() / 2;
            double d = Math.sqrt(dx * dx + dy * dy);

            // Inside the disc, atan2 shifted by 180 gives a hue in 0..360 and distance over
            // wheelRadius gives saturation.
            if (d <= wheelRadius) {
                hsv[0] = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 180f);
                hsv[1] = Math.max(0f, Math.min(1f, (float) (d / wheelRadius)));
                invalidate();
            } else if (x >= getWidth() / 2 && d >= innerRadius) {

                // Reached only for points on the right half at or beyond innerRadius; atan2 lies
                // in -pi/2..pi/2 there, so .5 + angle/pi lies in 0..1, e.g. a touch straight right
                // of center gives value 0.5.
                double angle = Math.atan2(dy, dx);
                hsv[2] = (float) Math.max(0.0, Math.min(1f, .5f + (angle / Math.PI)));
                invalidate();
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Fills the existing hsv array in place from an ARGB int; the new color appears on the next
     * onDraw.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // Saves hsv and the parent state under separate keys, which onRestoreInstanceState reads
        // back.
        state.putFloatArray("color", hsv);
        state.putParcelable("super", super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
