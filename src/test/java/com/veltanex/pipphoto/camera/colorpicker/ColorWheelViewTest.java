/*
 * Lays a ColorWheelView out 400 pixels square on red, then checks what presses at given radii
 * change. It also checks that a relayout to a new size draws like a fresh view, and that the
 * colour survives saved hierarchy state.
 */
package com.veltanex.pipphoto.camera.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.veltanex.pipphoto.camera.utils.ViewCapture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Touch rules of the wheel (width 400: wheel radius 116, ring from 136 to 176) and its state. */
@RunWith(RobolectricTestRunner.class)
public class ColorWheelViewTest {
    private ColorWheelView wheel;

    @Before
    public void layOut() {
        wheel = new ColorWheelView(RuntimeEnvironment.getApplication());
        // Height is offered exactly 600, yet the view measures 400 high, so it makes itself square
        // on the width.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 400, 400);
        // Red gives hue 0, saturation 1 and value 1, which presses that change only some
        // components leave in place.
        wheel.setColor(Color.RED);
    }

    private float[] touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly with one ACTION_DOWN and returns the resulting colour as
        // HSV.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        float[] hsv = new float[3];
        Color.colorToHSV(wheel.getColor(), hsv);
        return hsv;
    }

    @Test
    public void touchInsideWheelSetsHueAndSaturation() {
        assertEquals(400, wheel.getMeasuredHeight());
        // 58 below the centre is half the 116 radius, giving saturation 0.5; straight down gives
        // hue 270.
        float[] hsv = touch(200, 200 + 58);
        assertEquals(270f, hsv[0], 0.5f);
        assertEquals(0.5f, hsv[1], 0.01f);
        assertEquals(1f, hsv[2], 0.01f);
    }

    @Test
    public void touchOnRightRingSetsValueAndLeftRingNothing() {
        // 156 right of centre is midway through the ring from 136 to 176, so value becomes 0.5
        // while hue and saturation stay red's.
        float[] hsv = touch(200 + 156, 200);
        assertEquals(0f, hsv[0], 0.5f);
        assertEquals(1f, hsv[1], 0.01f);
        assertEquals(0.5f, hsv[2], 0.01f);
        // The same distance to the left must leave the colour unchanged.
        touch(200 - 156, 200);
        assertEquals(Color.HSVToColor(hsv), wheel.getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringsFollowASecondSizeChange() {
        // Laid out again at 200 square, the old wheel must render pixel for pixel like a new one
        // laid out at 200. This shows size-based geometry is rebuilt on every size change.
        wheel.layout(0, 0, 200, 200);
        ColorWheelView fresh = new ColorWheelView(RuntimeEnvironment.getApplication());
        fresh.setColor(Color.RED);
        fresh.layout(0, 0, 200, 200);
        assertTrue(ViewCapture.captureView(fresh).sameAs(ViewCapture.captureView(wheel)));
    }

    @Test
    public void colorSurvivesSavedInstanceState() {
        int picked = Color.HSVToColor(touch(200, 200 + 58));
        // Hierarchy state is stored by view id, so both views get id 7; a view without an id is
        // not saved.
        wheel.setId(7);
        SparseArray<Parcelable> state = new SparseArray<>();
        wheel.saveHierarchyState(state);
        ColorWheelView restored = new ColorWheelView(RuntimeEnvironment.getApplication());
        restored.setId(7);
        restored.restoreHierarchyState(state);
        assertEquals(picked, restored.getColor());
    }
}
