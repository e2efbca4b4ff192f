package com.elvoro.view.contents.play.group.window;

/**
 * Declaration order is significant: each ordinal i owns the 45-degree sector starting at i*45,
 * going clockwise from UP. The arrow bitmap is also rotated by i*45, so reordering or adding
 * values changes both the sectors and the arrow rotations.
 */
public enum ARROW_ORIENTATION {
	/** 上 */
	UP,
	/** 上右 */
	UP_RIGHT,
	/** 右 */
	RIGHT,
	/** 右下 */
	RIGHT_DOWN,
	/** 下 */
	DOWN,
	/** 左下 */
	DOWN_LEFT,
	/** 左 */
	LEFT,
	/** 左上 */
	LEFT_UP,
}
