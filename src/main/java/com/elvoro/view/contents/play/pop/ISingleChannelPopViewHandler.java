/*
 * Declares the single-channel pop: the host opens it at an anchor, supplies favourites and
 * devices, and listens for a chosen channel with its start moment and for the pop showing or
 * hiding.
 */
package com.elvoro.view.contents.play.pop;

import android.view.View;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;

import java.util.Date;
import java.util.List;

/**
 * Pop for picking one channel to play in a window, from the favourites or the devices; in
 * playback it also picks the day.
 */
public interface ISingleChannelPopViewHandler extends IOutBaseUIViewHandler {

    /**
     * Opens the pop at anchor (the window's add button).
     */
    void showPop(View anchor);

    void addPopChannelData(List<UIFavouriteInfo> favouriteList, List<UIDeviceInfo> deviceList);

    void setOnStartPlayOnClickListener(OnStartPlayOnClickListener listener);

    void setOnShowOrDismissCallbackListener(OnShowOrDismissCallbackListener listener);

    interface OnStartPlayOnClickListener {
        /**
         * @param date the moment picked: now in live view, the start of the picked day in
         *             playback
         */
        void onStartSelected(Date date, UIChannelInfo channelInfo);
    }

    interface OnShowOrDismissCallbackListener {
        /**
         * isShown is true when the pop appears and false when it goes.
         */
        void onShowOrDismiss(boolean isShown);
    }
}
