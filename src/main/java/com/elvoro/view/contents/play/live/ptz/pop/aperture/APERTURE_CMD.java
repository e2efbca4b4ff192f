/*
 * Limits int values to the three aperture command codes from IAperturePopViewHandler, so lint
 * rejects any other number passed where this annotation appears.
 */
package com.elvoro.view.contents.play.live.ptz.pop.aperture;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static com.elvoro.view.contents.play.live.ptz.pop.aperture.IAperturePopViewHandler.APERTURE_CMD_ADD;
import static com.elvoro.view.contents.play.live.ptz.pop.aperture.IAperturePopViewHandler.APERTURE_CMD_FINISH;
import static com.elvoro.view.contents.play.live.ptz.pop.aperture.IAperturePopViewHandler.APERTURE_CMD_SUB;

/**
 * Source retention keeps this a build-time check only.
 */
@IntDef(value = {APERTURE_CMD_ADD, APERTURE_CMD_SUB, APERTURE_CMD_FINISH})
@Retention(RetentionPolicy.SOURCE)
public @interface APERTURE_CMD {
}
