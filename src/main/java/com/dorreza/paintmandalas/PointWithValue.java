/*
 * Records one pixel's position with its colour before and after a change; both constructors copy
 * the coordinates into this object's own Point.
 */
package com.dorreza.paintmandalas;

import android.graphics.Point;

public class PointWithValue {
	public Point position = new Point();
	public int oldColor;
	public int newColor;
	
	public PointWithValue(Point position, int oldColor, int newColor) {
		this.position.set(position.x, position.y);
		this.oldColor = oldColor;
		this.newColor = newColor;
	}
	
	public PointWithValue(PointWithValue pd) {
		this.position.set(pd.position.x, pd.position.y);
		this.oldColor = pd.oldColor;
		this.newColor = pd.newColor;
	}
}
