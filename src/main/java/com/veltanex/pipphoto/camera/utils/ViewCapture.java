/*
 * Static helpers: one reads the screen width, the other renders a laid-out view into a new bitmap.
 */
package com.veltanex.pipphoto.camera.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewCapture {

    /**
     * The display width in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * A bitmap of the view's own size with the view drawn into it.
     */
    public static Bitmap captureView(View view) {
        // createBitmap rejects a zero width or height, so the view must be measured and laid out
        // before capture.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view's background and all its children.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
