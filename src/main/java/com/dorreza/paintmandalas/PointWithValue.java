package com.dorreza.paintmandalas;

import android.graphics.Point;

public class PointWithValue {
	public Point position = new Point();
	public int value;
	public int extra;
	
	public PointWithValue(Point position, int value, int extra) {
		this.position.set(position.x, position.y);
		this.value = value;
		this.extra = extra;
	}
	
	public PointWithValue(PointWithValue pd) {
		this.position.set(pd.position.x, pd.position.y);
		this.value = pd.value;
		this.extra = pd.extra;
	}
}
