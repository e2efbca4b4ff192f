/*
 * Declares one video window of the group. It has a rectangle, a row and column position, a serial
 * number and a screen index. It also holds OSD text, status, scale mode, play speed, quality,
 * sound state and overlay views (add, refresh, progress, local play) that are shown and hidden.
 * showPlayWindowView takes a PLAY_VIEW_TYPE, and the window exposes its play view both as
 * SurfaceView and TextureView along with their SurfaceHolder and SurfaceTexture. These are the
 * same keys the group's findWindowStructViewHandler takes. Icons and PTZ arrows are reached
 * through the handlers from getIconDisplayViewHandler and getPtzArrowViewHandler.
 */
package com.elvoro.view.contents.play.group;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.play.toolbar.pop.quality.QUALITY_MODE;
import com.elvoro.view.contents.play.toolbar.pop.scale.WIN_SCALE_MODE;
import com.elvoro.view.outInter.enumeration.PLAYBACK_SPEED;
import com.elvoro.view.outInter.enumeration.WINDOW_STATUS;

public interface IWindowStructViewHandler extends IOutBaseUIViewHandler {
    RectF getRectF();
    String getCurrWindowOSDText();
    /**
     * Shows text on the window's OSD now and puts recoverText back after delayMillis; a later call
     * cancels a restore still pending.
     */
    void setCurrWindowOSDText(String text, String recoverText, long delayMillis);
    /**
     * Takes only the text. Unlike the overload above, it has no recover text and no delay.
     */
    void setCurrWindowOSDText(String text);
    void setCurrWindowStatus(WINDOW_STATUS status);
    WINDOW_STATUS getCurrWindowStatus();
    void setCurrWindowScaleMode(WIN_SCALE_MODE mode);
    WIN_SCALE_MODE getCurrWindowScaleMode();
    void setCurrWindowPlaySpeed(PLAYBACK_SPEED speed);
    PLAYBACK_SPEED getCurrWindowPlaySpeed();
    void setCurrWindowQuality(QUALITY_MODE mode);
    QUALITY_MODE getCurrWindowQuality();
    void setCurrWindowOpenSoundState(boolean isOpened);
    void setOpenEnlargeEnable(boolean isEnable);
    boolean isOpenEnlarge();
    boolean getCurrWindowRecordState ();
    boolean getCurrWindowOpenSoundState();
    boolean getCurrWindowTalkVoiceState();
    boolean isViewSelected();
    void hideCurrWindowOSDView();
    void showCurrWindowOSDView();
    void showCurrWindowLocalPlayView();
    void hideCurrWindowLocalPlayView();
    void selectedCurrentWindowItem();
    /**
     * Row and column give the window's place in the grid, and getWindowSerial gives its number.
     */
    int getRowIndex();
    int getColumnIndex();
    int getWindowSerial();
    void showAddView();
    void hideAddView();
    View getAddView();

    void setOnWindowItemLocalPlayWindowListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener);
    void setOnWindowItemAddChannelListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener);
    void setOnWindowItemRefreshWindowListener(OnWindowViewHandlerCallback.OnWindowBtnClickListener listener);


    /**
     * The getters below cover both view kinds, so which pair applies depends on the PLAY_VIEW_TYPE
     * passed here.
     */
    void showPlayWindowView(PLAY_VIEW_TYPE viewType);
    void hidePlayWindowView();
    SurfaceView getSurfaceView();
    TextureView getTextureView();
    SurfaceHolder getSurfaceHolder();
    SurfaceTexture getSurfaceTexture();


    void showProgressBarView();
    void hideProgressBarView();
    boolean isProgressBarViewShown();
    void showRefreshView();
    void hideRefreshView();
    boolean isRefreshViewShown();
    boolean isViewReplaced();
    void setOnDoubleClickEnable(boolean isEnable);
    boolean isOnDoubleClickEnable();

    void bringToFront();
    int getScreenIndex();
    IWindowStructDisplayIconViewHandler getIconDisplayViewHandler();
    IWindowStructPtzArrowViewHandler getPtzArrowViewHandler();
}
