/*
 * Four grid layouts a Window can use, named for 1, 4, 9 and 16 panes.
 */
package com.elvoro.module.entity;

public enum WindowMode {
	WINDOW_MODE_ONE, WINDOW_MODE_FOUR,
	WINDOW_MODE_NINE, WINDOW_MODE_SIXTEEN
}
