/*
 * Keeps stickers in two parallel lists, bitmap and placement, which addSticker always appends to
 * together. onDraw paints them in index order, so later stickers cover earlier ones.
 */
package com.veltanex.pipphoto.camera.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the added stickers over the picture, in the order they were added.
 */
public class StickerView extends View {
    /**
     * Index i here pairs with index i in placements, so both lists always have the same size.
     */
    private final List<Bitmap> stickers = new ArrayList<>();
    private final List<Matrix> placements = new ArrayList<>();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null placement draws the sticker centred in the view.
     */
    public void addSticker(Bitmap bitmap, Matrix placement) {
        stickers.add(bitmap);
        placements.add(placement);
        // Requests a redraw so the new sticker shows without waiting for another layout pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < stickers.size(); i++) {
            Bitmap sticker = stickers.get(i);
            Matrix placement = placements.get(i);
            if (placement == null) {
                // Centres by offsetting half the size difference: a 96-pixel sticker in a
                // 400-pixel view starts at (400 - 96) / 2 = 152, and a sticker larger than the
                // view gets a negative offset.
                canvas.drawBitmap(sticker, (getWidth() - sticker.getWidth()) / 2f,
                        (getHeight() - sticker.getHeight()) / 2f, null);
            } else {
                canvas.drawBitmap(sticker, placement, null);
            }
        }
    }
}
