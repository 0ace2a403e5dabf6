/*
 * Receives the colour picked in a ColorPickerDialog, stores it and applies it straight to the
 * given label's text.
 */
package com.veltanex.pipphoto.camera.listeners;

import android.widget.TextView;

import com.veltanex.pipphoto.camera.colorpicker.ColorPickerDialog;

/**
 * Keeps the picked colour and sets it as the label's text colour.
 */
public class ColorPickerListener implements ColorPickerDialog.OnColorSelectedListener {
    private final TextView textView;
    /**
     * Starts as the constructor's colour and is replaced on every pick.
     */
    private int color;

    public ColorPickerListener(TextView textView, int color) {
        this.textView = textView;
        this.color = color;
    }

    @Override
    public void onColorSelected(int colorValue) {
        color = colorValue;
        textView.setTextColor(color);
    }
}
