/*
 * Builds the dialog before its cells so that each cell's click can dismiss it. It then lays out
 * the tiles from TextureCache in rows of three, and each cell passes its texture value, 1..COUNT,
 * to onColorPicked.
 */
package com.dorreza.paintmandalas;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DraviZo.AppUtil;

/**
 * A dialog of the texture tiles, three to a row. Tapping one makes its texture value the pen
 * through MainActivity.onColorPicked.
 */
public class TexturePicker {
    final MainActivity activity;

    public TexturePicker(MainActivity activity) {
        this.activity = activity;
    }

    public void show() {
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(grid)
                .setNegativeButton(android.R.string.cancel, null).create();
        // Cells are 12 mm high, with a tenth of that as padding on every side.
        final int size = (int) AppUtil.mmToPixels(activity, 12f);
        LinearLayout row = null;
        for (int i = 0; i < TextureCache.COUNT; i++) {
            // A new row starts at every third cell: with COUNT 6, cells 0-2 and 3-5 make two rows.
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                grid.addView(row);
            }
            ImageView cell = new ImageView(activity);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setPadding(size / 10, size / 10, size / 10, size / 10);
            cell.setImageBitmap(activity.textureCache.getThumbnail(activity, i));
            // texture value: alpha 0, 1-based texture number
            final int textureColor = i + 1;
            cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.onColorPicked(textureColor);
                }
            });
            // A width of 0 with weight 1 shares each row's width equally among its cells.
            row.addView(cell, new LinearLayout.LayoutParams(0, size, 1f));
        }
        dialog.show();
    }
}
