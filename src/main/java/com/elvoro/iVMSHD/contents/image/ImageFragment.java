/*
 * Shows the device's media files as date groups of thumbnails, with an edit mode for sharing or
 * deleting a selection. Loading runs in LoadThumbnailTask. It reloads DeviceDataCleaner while
 * holding that manager's lock, writes remembered selection back to the MediaFiles, then has
 * updateImageGroupList turn each date's files into UIImageGroupInfo and UIImageChildInfo entries.
 * Progress is published so the view refreshes while the group list fills. The group list and
 * mSelectedImages are shared between the UI thread and the task, and most access locks on the list
 * itself. onInitEnter runs a whole update, onStart a partial one, and onStop and onReplacedExit
 * cancel the running task.
 */
package com.elvoro.iVMSHD.contents.image;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvoro.core.utils.AppUtils;
import com.elvoro.iVMSHD.R;
import com.elvoro.iVMSHD.app.base.BaseTitleFragment;
import com.elvoro.iVMSHD.contents.utils.NoFastClickUtils;
import com.elvoro.iVMSHD.titlebar.ITitleBarCallback;
import com.elvoro.module.data.media.DeviceDataCleaner;
import com.elvoro.module.business.playback.PlaybackPlayer;
import com.elvoro.module.entity.MediaFile;
import com.elvoro.view.contents.image.IImageFragmentViewHandler;
import com.elvoro.view.contents.image.ImageFragmentViewHandler;
import com.elvoro.view.contents.image.display.OnItemClickListener;
import com.elvoro.view.contents.image.entity.IMAGE_TYPE;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;
import com.elvoro.view.contents.image.entity.UIImageGroupInfo;
import com.elvoro.view.contents.image.toolbar.IImageManagerToolbarViewHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Image management page
 */
public class ImageFragment extends BaseTitleFragment<IImageFragmentViewHandler> {

    /**
     * The count is per date group and is not reset after the threshold, so once a group has 150
     * converted children, every further child in that group triggers the callback.
     */
    private static final String TAG = "ImageFragment";
    // Number of converted images in a group after which the load callback is invoked
    private static final int TEMP_NUM_CALLBACK = 150;
    // Image groups shown in the list
    private final List<UIImageGroupInfo> mUIImageGroupInfoList = Collections.synchronizedList(new LinkedList<>());
    // Selected image data
    private final List<UIImageChildInfo> mSelectedImages = new ArrayList<>();
    /**
     * Shared singleton; doInBackground locks on it, so only one load touches the manager at a
     * time.
     */
    private final DeviceDataCleaner mImagesManager = DeviceDataCleaner.getInstance();
    // Task that loads the image list in the background
    private LoadThumbnailTask mLoadThumbnailTask;
    // Sign for resuming from being killed
    private volatile boolean mIsKillRecovered = false;
    private ITitleBarCallback mEditCallback;
    /**
     * Each callback refers to the other, so both must be assigned before a title-bar click can run
     * either one.
     */
    private ITitleBarCallback mCancelCallback;

    /**
     * Parameter is the whole-update flag; the Boolean result is true for a finished load and false
     * when the task stopped because it was cancelled.
     */
    private class LoadThumbnailTask extends AsyncTask<Boolean, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // updateListData may start a new task while a cancelled one is still running on the
            // thread pool; this lock makes the newer load wait until the older one leaves.
            synchronized (mImagesManager) {
                mImagesManager.loadData();
                // Runs after loadData so the selection recorded from the previous list is copied
                // onto the freshly loaded MediaFile objects before new children are built.
                restoreImagesSelectStatus();
                // Called from updateImageGroupList on the worker thread; returning true tells it
                // to stop, which happens once cancel() has been called on this task.
                Handler.Callback imageCallback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The view is being updated
                        publishProgress();
                        // Whether the flag has been terminated by the user
                        return isCancelled();
                    }
                };
                boolean isWholeUpdate;
                // A null parameter is treated like false, i.e. a partial update.
                if (params[0] == null) { // Updated child nodes
                    isWholeUpdate = false;
                } else { // Update the whole
                    isWholeUpdate = params[0];
                }
                return updateImageGroupList(isWholeUpdate, imageCallback);
            }
        }

        @Override
        protected void onPreExecute() {
            // Cleared at the start of each load, so only a recoverDefaultState call during this
            // load makes the progress and completion steps clear the selection.
            mIsKillRecovered = false;
            synchronized (mUIImageGroupInfoList) {
                // Hands the group list to the view before loading, so the notifyChanged calls from
                // progress updates show groups as they are added.
                mViewHandler.addImageGroupData(mUIImageGroupInfoList);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // False means the load was stopped through the callback, so the final selection
            // refresh is skipped.
            if (result) {
                synchronized (mUIImageGroupInfoList) {
                    if (mIsKillRecovered) { // After being recovered
                        clearSelectedImages();
                    }
                    mViewHandler.updateSelectedItem();
                    mViewHandler.notifyChanged();
                }
            }
        }


        /**
         * Refreshes the view while the list is being filled
         */
        @Override
        protected void onProgressUpdate(Object... values) {
            // If edit mode was left while loading, children recorded so far are unselected and
            // their state is written back to the files.
            if (mIsKillRecovered) { // After being recovered
                clearSelectedImages();
            }
            mViewHandler.notifyChanged();
        }

    }

    /**
     * Only children whose isSelected() is true and whose Uri is not Uri.EMPTY are shared; null
     * entries are skipped.
     */
    private void shareSelectedList(List<UIImageChildInfo> list) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        boolean needSetVideo = false;
        if (list != null && list.size() > 0) {
            for (UIImageChildInfo childData : list) {
                if (childData != null) {
                    if (childData.isSelected()) {
                        if (childData.getSrcPathUri() != Uri.EMPTY) {
                            imageUris.add(childData.getSrcPathUri());

                            if (childData.getImageType() == IMAGE_TYPE.VIDEO) {
                                needSetVideo = true;
                            }
                        }
                    }
                }
            }
        }
        // With nothing to share, no chooser or activity is started.
        if (!imageUris.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if (!needSetVideo) {
                intent.setType("image/*");
            } else {
                intent.setType("application/octet-stream");
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(intent);
        }
    }

    /**
     * Marks each selected file through setSelected(true) and commits before touching the view
     * list. The caller's list is cleared at the end.
     */
    private void deleteSelectedImageConfirm(List<UIImageChildInfo> list) {
        for (UIImageChildInfo childData : list) {
            MediaFile file = mImagesManager.findMediaFile(childData.getDate(), childData.getName());
            if (file != null) {
                file.setSelected(true);
            }
        }
        // Changes are committed before the view list is edited, so the files are updated even
        // though the removal below happens afterwards.
        mImagesManager.commitChanges(false);
        synchronized (mUIImageGroupInfoList) {
            boolean isFound;

            for (UIImageGroupInfo group : mUIImageGroupInfoList) {
                for (UIImageChildInfo childData : list) {
                    // Removal relies on UIImageChildInfo equality; a child absent from a group
                    // leaves it unchanged.
                    group.getChildInfos().remove(childData);
                }
            }

            // Removing through the iterator is what allows empty groups to be dropped during the
            // walk; removing from the list directly here would break the iteration.
            for (Iterator<UIImageGroupInfo> iterator = mUIImageGroupInfoList.iterator(); iterator.hasNext(); ) {
                isFound = iterator.next().getChildInfos().isEmpty();
                if (isFound) {
                    iterator.remove();
                }
            }
        }
        list.clear();
    }

    /**
     * @param isWholeUpdate Whether you want to update the whole
     * @param callback      Asynchronously update the view of the callback
     * @return Return true to normal end and false to manual termination
     */
    private boolean updateImageGroupList(boolean isWholeUpdate, Handler.Callback callback) {
        List<String> listDate = mImagesManager.getDateList();
        // No dates means no media, so the visible list is emptied and the load counts as finished.
        if (listDate == null || listDate.isEmpty()) {
            synchronized (mUIImageGroupInfoList) {
                mUIImageGroupInfoList.clear();
            }
            return true;
        }
        // A whole update clears the visible list first, so it is rebuilt from scratch and groups
        // reappear one by one.
        if (isWholeUpdate) { // Update the whole
            synchronized (mUIImageGroupInfoList) {
                mUIImageGroupInfoList.clear();
            }
        }
        UIImageGroupInfo dataGroup;
        UIImageChildInfo dataChild;
        List<UIImageChildInfo> listChildData;
        List<MediaFile> listMediaFile;
        List<UIImageGroupInfo> list = new ArrayList<>();
        for (String strGroupTitle : listDate) {
            listMediaFile = mImagesManager.getMediaFilesByDate(strGroupTitle);
            // Dates without files produce no group, so an empty group is never shown.
            if (listMediaFile == null || listMediaFile.isEmpty()) {
                continue;
            }

            listChildData = new ArrayList<>();
            // The group is built around listChildData, so children added below go into this
            // group's list.
            dataGroup = new UIImageGroupInfo(null, strGroupTitle, listChildData);
            list.add(dataGroup);
            synchronized (mSelectedImages) {
                int count = 0;
                for (MediaFile mediaFile : listMediaFile) {
                    // transform may return null; such files are neither shown nor counted toward
                    // the threshold.
                    dataChild = ImageConvertInfoUtil.getInstance().transform(mediaFile, PlaybackPlayer.getInstance());
                    if (dataChild != null) {
                        ++count;
                        listChildData.add(dataChild);
                        // Every converted child is recorded here, selected or not, so the next
                        // restoreImagesSelectStatus writes each child's selection back to its
                        // MediaFile.
                        mSelectedImages.add(dataChild);
                        if (count >= TEMP_NUM_CALLBACK) { // Limit the number of data updates
                            // If callback and return of a message is True, the requester denies the continued update
                            if (callback != null && callback.handleMessage(null)) {
                                // On a partial update, stopping here leaves the visible list
                                // untouched because the new groups are only swapped in at the end;
                                // on a whole update the groups added so far stay visible.
                                return false; // false termination update
                            }
                        }
                    }
                }
            }
            // Whole updates add the group only once its child list has been filled.
            if (isWholeUpdate) {
                synchronized (mUIImageGroupInfoList) {
                    mUIImageGroupInfoList.add(dataGroup);
                }
            }
            // Checked again after every group, so progress is published and cancellation noticed
            // even when a group stays below the threshold.
            if (callback != null && callback.handleMessage(null)) {
                return false; // false termination update
            }
        }
        // A partial update builds the groups in a separate list and swaps them in only at the end,
        // so the visible list is never emptied while loading. A whole update has already added
        // each group once it was filled, so groups appear one by one.
        if (!isWholeUpdate) {
            synchronized (mUIImageGroupInfoList) {
                mUIImageGroupInfoList.clear();
                mUIImageGroupInfoList.addAll(list);
            }
        }
        return true; // Execution completed normally
    }

    /**
     * Reloads the image list; for a partial update, first drops the files reported as changed
     */
    private void updateListData(boolean isWholeUpdate) {
        // The old task is cancelled first, so it stops at its next callback instead of writing
        // into the list being edited here.
        recycleListDataTask();
        if (!isWholeUpdate) { // Updated child nodes
            synchronized (mUIImageGroupInfoList) {
                // For a partial update, children of changed files are removed right away, so they
                // do not stay visible until the background load finishes.
                List<MediaFile> list = mImagesManager.getChangedFiles();
                if (!list.isEmpty()) {
                    List<UIImageChildInfo> listChild;
                    for (UIImageGroupInfo group : mUIImageGroupInfoList) {
                        listChild = group.getChildInfos();
                        if (listChild != null) {
                            synchronized (listChild) {
                                for (Iterator<UIImageChildInfo> iteratorChild = listChild.iterator(); iteratorChild.hasNext(); ) {
                                    UIImageChildInfo childData = iteratorChild.next();
                                    if (childData == null) {
                                        continue;
                                    }
                                    for (MediaFile mediaFile : list) {
                                        if (mediaFile == null) {
                                            continue;
                                        }
                                        synchronized (mSelectedImages) {
                                            // Matching uses the file name only, not the date, so a
                                            // changed file removes every child with that name in
                                            // any group.
                                            if (mediaFile.getFileName().equals(childData.getName())) {
                                                iteratorChild.remove();
                                                mSelectedImages.remove(childData);
                                                // Once a child is removed, the remaining changed
                                                // files are skipped for it, since the iterator may
                                                // only remove it once.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    boolean isFound;
                    for (Iterator<UIImageGroupInfo> iterator = mUIImageGroupInfoList.iterator(); iterator.hasNext(); ) {
                        isFound = iterator.next().getChildInfos().isEmpty();
                        if (isFound) {
                            iterator.remove();
                        }
                    }
                }
                // Clears the list returned by getChangedFiles, so the same changes are not applied
                // again on the next partial update.
                list.clear();
                mViewHandler.notifyChanged();
            }
        }
        mLoadThumbnailTask = new LoadThumbnailTask();
        // Uses the shared thread pool, so tasks could overlap; the lock in doInBackground keeps
        // them in order.
        mLoadThumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isWholeUpdate);
    }

    private void recycleListDataTask() {
        if (mLoadThumbnailTask != null) {
            // cancel(true) also interrupts the worker; the load itself stops when the callback
            // sees isCancelled() return true.
            mLoadThumbnailTask.cancel(true);
        }
    }

    /**
     * Copies each recorded child's selection into its MediaFile's selected flag, then forgets
     * the children. Children whose file is no longer found are skipped.
     */
    private void restoreImagesSelectStatus() {
        synchronized (mSelectedImages) {
            // Clearing afterwards means each recorded child is written back only once.
            if (!mSelectedImages.isEmpty()) {
                for (UIImageChildInfo childData : mSelectedImages) {
                    MediaFile mediaFile = mImagesManager.findMediaFile(childData.getDate(), childData.getName());
                    if (mediaFile != null) {
                        mediaFile.setSelected(childData.isSelected()); // Restoring the state of the selected node
                    }
                }
                mSelectedImages.clear();
            }
        }
    }

    private void clearSelectedImages() {
        synchronized (mSelectedImages) {
            for (UIImageChildInfo childData : mSelectedImages) {
                // Unselects every recorded child before the write-back, so the matching MediaFiles
                // all end up unselected.
                childData.setIsSelected(false);
            }
        }
        restoreImagesSelectStatus();
    }

    private void gotoImageDisplayActivity(int currentIndex) {
        Bundle b = new Bundle();
        b.putInt("current_image_index", currentIndex);
        gotoNewActivity(ImageDisplayActivity.class, b);
    }

    private void gotoLocalPlayActivity(String path, int current, int allCount) {
        Bundle extra = new Bundle();
        extra.putString("file_path", path);
        extra.putInt("current_index", current);
        extra.putInt("all_count", allCount);
        gotoNewActivity(ImageLocalPlayActivity.class, extra);
    }

    /**
     * Counts children across all groups under the list lock; used as the item total for the video
     * player.
     */
    private int getAllImageChildInfoCount() {
        int count = 0;
        synchronized (mUIImageGroupInfoList) {
            for (UIImageGroupInfo groupInfo : mUIImageGroupInfoList) {
                count += groupInfo.getChildInfos().size();
            }
        }
        return count;
    }

    private void recoverDefaultState() {
        // Tells a running load to clear the selection at its next progress or completion step.
        mIsKillRecovered = true;
        mViewHandler.setOpenEditable(false);
        // Puts the edit callback back on the title bar, so the next title-bar click enters edit
        // mode again.
        mTitleBarPresenterObserver.initTitle(mEditCallback);
    }

    @Override
    protected IImageFragmentViewHandler newViewHandler() {
        return new ImageFragmentViewHandler();
    }

    @Override
    protected void initPresenter(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        mViewHandler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onEditSelected(List<UIImageChildInfo> list) {
                synchronized (mSelectedImages) {
                    mSelectedImages.clear();
                    // The title shows the selected count, e.g. three selected children give the
                    // title followed by "(3)"; a null list shows the bare title and leaves the
                    // record empty.
                    String title = getContext().getResources().getString(R.string.kImageManage);
                    if (list != null) {
                        mSelectedImages.addAll(list);
                        mTitleBarPresenterObserver.setTitleCenterText(String.format(Locale.getDefault(), title + "(%d)", list.size()));
                    } else {
                        mTitleBarPresenterObserver.setTitleCenterText(title);
                    }
                }
            }

            @Override
            public void onItemClick(int index, int totalGroupCount, int totalChildCount, UIImageChildInfo childInfo) {
                if (!NoFastClickUtils.isFastClick()) {
                    // Reverses the index: with 10 children, a tapped index of 0 becomes 9 and 9
                    // becomes 0; an index of 10 or more would go negative and is set to 0.
                    index = totalChildCount - (index + 1);
                    if (index < 0) {
                        index = 0;
                    }
                    // Videos open the local player with the file path and total child count;
                    // anything else opens the image viewer with the reversed index only.
                    if (childInfo.getImageType() == IMAGE_TYPE.VIDEO) {
                        String filePath = childInfo.getSrcPathUri().getPath();
                        gotoLocalPlayActivity(filePath, index, getAllImageChildInfoCount());
                    } else {
                        gotoImageDisplayActivity(index);
                    }
                } else {
                    // Clicks that NoFastClickUtils reports as too quick are logged and ignored.
                    AppUtils.log().i("快速点击");
                }
            }
        });
        mViewHandler.getImageManagerToolbarViewHandler().setOnShareClickListener(new IImageManagerToolbarViewHandler.OnClickListener() {
            @Override
            public void onClick(List<UIImageChildInfo> list) {
                if (list != null) {
                    // Shares first, then remembers the toolbar's list as the selection for the
                    // next load.
                    shareSelectedList(list);

                    synchronized (mSelectedImages) {
                        mSelectedImages.clear();
                        mSelectedImages.addAll(list);
                    }
                }
            }
        });

        mViewHandler.getImageManagerToolbarViewHandler().setOnDeleteClickListener(new IImageManagerToolbarViewHandler.OnClickListener() {
            @Override
            public void onClick(List<UIImageChildInfo> list) {
                if (list != null) {
                    // Empties the toolbar's list and the view groups; the record is cleared too,
                    // so the next load writes back no selection.
                    deleteSelectedImageConfirm(list);
                    synchronized (mSelectedImages) { // Clear check save data
                        mSelectedImages.clear();
                    }
                }
                // Runs even when the list is null, so pressing delete always leaves edit mode.
                recoverDefaultState();
            }
        });
    }

    @Override
    protected void initDefaultData() {

    }

    @Override
    public void onInitEnter(Intent bundle) {
        // The first entry rebuilds the whole list; later returns from onStart use partial updates.
        updateListData(true);

        mEditCallback = new ITitleBarCallback() {
            @Override
            public void update() {
                // set the photo to be editable
                mViewHandler.setOpenEditable(true);
                // update title bar
                mTitleBarPresenterObserver.showRightIconCancel();
                mTitleBarPresenterObserver.hideTitleLeftBtn();
                // Switches the right button to cancel, which runs recoverDefaultState to leave
                // edit mode.
                mTitleBarPresenterObserver.setOnTitleRightBtnClickListener(mCancelCallback);
                String title = getContext().getResources().getString(R.string.kImageManage);
                // Edit mode starts with a count of zero in the title; onEditSelected updates it as
                // the selection changes.
                mTitleBarPresenterObserver.setTitleCenterText(String.format(Locale.getDefault(), title + "(%d)", 0));
            }
        };
        mCancelCallback = new ITitleBarCallback() {
            @Override
            public void update() {
                recoverDefaultState();
            }
        };
        mTitleBarPresenterObserver.initTitle(mEditCallback);
    }

    @Override
    public void onReplacedExit() {
        // Leaves edit mode before the list is dropped; the null check covers exit before
        // onInitEnter has set the callbacks.
        if (mCancelCallback != null)
            mCancelCallback.update();
        recycleListDataTask();
        // No explicit lock here; the list is a synchronizedList, so a single clear is still
        // atomic.
        mUIImageGroupInfoList.clear();
        mViewHandler.notifyChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the fragment currently shown reloads; the partial update drops changed files before
        // the background load.
        if (mCurrFragment == this) {
            updateListData(false);
        }
    }

    @Override
    public void onStop() {
        // Cancels loading only for the visible fragment, before the base class stops.
        if (mCurrFragment == this) {
            recycleListDataTask();
        }
        super.onStop();
    }


}
