/*
 * Sticker drawable ids; the editor grid shows one item per entry, in this order.
 */
package com.veltanex.pipphoto.camera;

/**
 * The sticker drawables offered in the editor's grid.
 */
public class Stickers {
    public static int[] resourceIds = {
            R.drawable.sticker_1,
            R.drawable.sticker_2,
            R.drawable.sticker_3
    };
}
