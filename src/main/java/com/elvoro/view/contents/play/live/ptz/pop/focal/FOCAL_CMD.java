/*
 * Marks int values that must be one of the focal command codes from IFocalPopViewHandler, so lint
 * flags other numbers at call sites.
 */
package com.elvoro.view.contents.play.live.ptz.pop.focal;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler.FOCAL_CMD_ADD;
import static com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler.FOCAL_CMD_FINISH;
import static com.elvoro.view.contents.play.live.ptz.pop.focal.IFocalPopViewHandler.FOCAL_CMD_SUB;

/**
 * Source retention means the check exists only at build time.
 */
@IntDef(value = {FOCAL_CMD_ADD, FOCAL_CMD_SUB, FOCAL_CMD_FINISH})
@Retention(RetentionPolicy.SOURCE)
public @interface FOCAL_CMD {
}
