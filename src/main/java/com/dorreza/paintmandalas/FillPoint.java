package com.dorreza.paintmandalas;

import android.graphics.Point;

/** a fill request: position, color, and whether the fill is recorded in the history. */
public class FillPoint {
    FillPoint(Point location,int color,boolean toHistory){
        // The location is copied so that moving the fill point off a border never changes the
        // caller's Point.
        position=new Point(location);
        this.color=color;
        recordStep=toHistory;
    }
    Point position;
    int color;
    boolean recordStep;
}
