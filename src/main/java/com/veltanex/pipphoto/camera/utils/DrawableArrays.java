/*
 * Collage drawable ids; CollageGalleryAdapter's count equals this array's length, one row per
 * entry.
 */
package com.veltanex.pipphoto.camera.utils;

import com.veltanex.pipphoto.camera.R;

/**
 * The collage drawables shown by CollageGalleryAdapter.
 */
public class DrawableArrays {
    public static int[] collageDrawables = {
            R.drawable.collage_1,
            R.drawable.collage_2
    };
}
