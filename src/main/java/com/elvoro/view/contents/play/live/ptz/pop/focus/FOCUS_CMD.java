/*
 * Marks int values that must be one of the focus command codes in IFocusPopViewHandler, letting
 * lint reject any other number.
 */
package com.elvoro.view.contents.play.live.ptz.pop.focus;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static com.elvoro.view.contents.play.live.ptz.pop.focus.IFocusPopViewHandler.FOCUS_CMD_ADD;
import static com.elvoro.view.contents.play.live.ptz.pop.focus.IFocusPopViewHandler.FOCUS_CMD_FINISH;
import static com.elvoro.view.contents.play.live.ptz.pop.focus.IFocusPopViewHandler.FOCUS_CMD_SUB;

/**
 * Source retention keeps the annotation out of compiled classes.
 */
@IntDef(value = {FOCUS_CMD_ADD, FOCUS_CMD_SUB, FOCUS_CMD_FINISH})
@Retention(RetentionPolicy.SOURCE)
public @interface FOCUS_CMD {
}
