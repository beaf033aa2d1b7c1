package com.dorreza.paintmandalas;

import android.graphics.Point;

import java.util.ArrayList;

/*
 * Store the history of events, so they can be undone and redone
 * This item can represent undo and redo stacks in one object. Whenever
 * a new action occurs, delete everything following the current
 * spot, and append the new action. 
 */
public class PathHistory {
	
	ArrayList items=new ArrayList();
	/**
	 * Index of the last applied action; -1 means nothing to undo.
	 */
	int cursor=-1;	
	
	public void push(Point pt, int oldColor, int newColor) {
		// Pushing after an undo drops the redo entries past the cursor.
		if (cursor < items.size() - 1) {
			//remove any following cells from list
			if (cursor==-1)
				items.clear();
			else
				for(int i=items.size()-1;i>cursor;i--)
					items.remove(i);
		}
		items.add(new PointWithValue(pt,oldColor,newColor));
		cursor=items.size()-1;
	}
	
	public PointWithValue undo() {
		PointWithValue r=null;
		if (cursor!=-1 && items.size()!=0) {
			// Returns a copy of the entry at the cursor, then steps back.
			r=new PointWithValue((PointWithValue) items.get(cursor));
			cursor--;
		}
		return r;
	}
	
	public PointWithValue redo() {
		PointWithValue r=null;
		if (items.size()!=0 && cursor < items.size() - 1) {
			r=new PointWithValue((PointWithValue) items.get(++cursor));
		}
		return r;
	}
	
	public void clearAll() {
		// cursor is left as is; the size checks and the next push cover that.
		items.clear();
	}

	public boolean hasHistory(){
		return (items.size()>0 && cursor>=0);
	}
}
