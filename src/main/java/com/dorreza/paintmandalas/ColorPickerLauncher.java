/*
 * Builds the picker dialog on each show: three 0..255 sliders seeded from the channels of the
 * start colour, a preview whose background follows the sliders through onProgressChanged, and an
 * OK button that reads the sliders once more. currentColor reads the bars, so show must have run
 * before any listener fires. Alpha is always opaque because Color.rgb sets it to 0xFF.
 */
package com.dorreza.paintmandalas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.DraviZo.AppUtil;

/**
 * An RGB colour dialog: a preview and one slider each for red, green and blue. It starts at
 * MainActivity.pickDefaultColor() and OK hands the colour to selectColorFromRgb.
 */
public class ColorPickerLauncher implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;
    private final SeekBar[] bars = new SeekBar[3];
    private View preview;

    public ColorPickerLauncher(MainActivity activity) {
        this.activity = activity;
    }

    /** The colour the sliders show. */
    private int currentColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    public void show() {
        // -1 (no colour found) is opaque white, which is where the picker then starts.
        final int start = activity.pickDefaultColor();
        final int pad = (int) AppUtil.mmToPixels(activity, 3f);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        preview = new View(activity);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 4));
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(activity);
            bars[i].setMax(255);
            // red, green, blue
            bars[i].setProgressTintList(ColorStateList.valueOf(0xff000000 | (0xff << (16 - 8 * i))));
            // The same shift extracts the channel: a start of 0xFF3366CC gives progress 0x33 = 51,
            // 0x66 = 102 and 0xCC = 204.
            bars[i].setProgress((start >> (16 - 8 * i)) & 0xff);
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The listener is attached after setProgress, so the preview needs this first explicit
        // paint.
        preview.setBackgroundColor(currentColor());
        new AlertDialog.Builder(activity).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.selectColorFromRgb(currentColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(currentColor());
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
