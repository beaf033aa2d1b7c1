/*
 * Single-method callback; implementations get the picked cell's colour as an int.
 */
package com.dorreza.paintmandalas;

/** Told the colour of the cell the user picked in a ColorViewPicker. */
public interface IndexCallback {
    void onColorChanged(int color);
}
