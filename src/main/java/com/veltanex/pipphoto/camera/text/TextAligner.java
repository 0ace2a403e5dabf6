/*
 * align edits the label's current layout params in place, then sets them back so the new size and
 * margins take effect.
 */
package com.veltanex.pipphoto.camera.text;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Centres a label's text in a square of side size whose corner is offset from the parent's.
 */
public class TextAligner {
    private final TextView textView;
    private final int offset;
    private final int size;

    public TextAligner(TextView textView, int offset, int size) {
        this.textView = textView;
        this.offset = offset;
        this.size = size;
    }

    public void align() {
        // Params are null until the view is attached or given some, so call align after that.
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = size;
        params.height = size;
        // Other params types keep the square size but get no offset.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(offset, offset, 0, 0);
        }
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
    }
}
