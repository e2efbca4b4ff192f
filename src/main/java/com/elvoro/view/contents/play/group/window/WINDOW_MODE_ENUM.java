/*
 * Grid layouts given as rows × columns; getScreenNum returns their product, e.g. WINDOW_MODE_NINE
 * is 3 × 3 = 9 windows.
 */
package com.elvoro.view.contents.play.group.window;

public enum WINDOW_MODE_ENUM {
	WINDOW_MODE_ONE(1, 1),
	WINDOW_MODE_FOUR(2, 2),
	WINDOW_MODE_NINE(3, 3),
	WINDOW_MODE_SIXTEEN(4, 4),
	;
	final int row;
	final int column;
	
	WINDOW_MODE_ENUM(int r, int c) {
		this.row = r;
		this.column = c;
	}
	
	public int getScreenNum() {
		return row * column;
	}
}
