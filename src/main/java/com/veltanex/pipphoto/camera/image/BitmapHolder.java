/*
 * Wraps one bitmap in a final field that only the constructor sets.
 */
package com.veltanex.pipphoto.camera.image;

import android.graphics.Bitmap;

/**
 * Holds the bitmap that an EffectOption processes.
 */
public class BitmapHolder {
    public final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
