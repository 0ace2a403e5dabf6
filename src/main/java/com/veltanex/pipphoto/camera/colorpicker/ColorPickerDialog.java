/*
 * Wraps a ColorWheelView in an AlertDialog with OK and Cancel buttons. The constructor seeds the
 * wheel with the starting color. The user then drags on the wheel; OK reads the wheel's current
 * color and passes it to the listener, while Cancel dismisses with no callback.
 */
package com.veltanex.pipphoto.camera.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
    private final OnColorSelectedListener listener;

    private ColorWheelView colorWheel;

    /**
     * One listener serves both buttons and tells them apart by the which code AlertDialog passes
     * in.
     */
    private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case BUTTON_POSITIVE:
                int pickerColor = colorWheel.getColor();
                listener.onColorSelected(pickerColor);
                break;
            case BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            }
        }
    };

    public ColorPickerDialog(Context context, int color, OnColorSelectedListener listener) {
        super(context);
        this.listener = listener;
        RelativeLayout container = new RelativeLayout(context);
        // The wheel is offered the whole container and centered; its own onMeasure then shrinks it
        // to a square of the smaller side.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        colorWheel = new ColorWheelView(context);
        colorWheel.setColor(color);
        container.addView(colorWheel, containerParams);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
        setView(container);
    }

    public interface OnColorSelectedListener {
        /**
         * Callback when color is selected
         * 
         * @param colorValue
         */
        public void onColorSelected(int colorValue);
    }
}
