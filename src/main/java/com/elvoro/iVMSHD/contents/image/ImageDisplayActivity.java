/*
 * Full-screen viewer that pages through the stored pictures and videos. It flattens the
 * DeviceDataCleaner date groups into one list of UIImageChildInfo entries and hands that same list
 * object to the view handler. Delete, share and local play act on the index the view reports.
 * Deleting removes the entry, flags the matching MediaFile through setSelected, commits through
 * the manager and then rebuilds the list. The activity finishes whenever it resumes without
 * storage permission.
 */
package com.elvoro.iVMSHD.contents.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import com.elvoro.core.utils.Z;
import com.elvoro.iVMSHD.app.base.BaseBroadcastActivity;
import com.elvoro.module.data.media.DeviceDataCleaner;
import com.elvoro.module.entity.MediaFile;
import com.elvoro.view.contents.image.activity.Callback;
import com.elvoro.view.contents.image.activity.IImageDisplayViewHandler;
import com.elvoro.view.contents.image.activity.impl.ImageDisplayViewHandler;
import com.elvoro.view.contents.image.entity.IMAGE_TYPE;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageDisplayActivity extends BaseBroadcastActivity<IImageDisplayViewHandler> {
    public static final String CURRENT_IMG_INDEX_KEY = "current_image_index";

    private static final String TAG = "ImageDisplayActivity";
    /**
     * Final and shared with the view handler in initDefaultData, so the clear and addAll calls in
     * updateImageGroupList change what the view holds.
     */
    private final List<UIImageChildInfo> mUIImageChildInfoList = Collections.synchronizedList(new LinkedList<UIImageChildInfo>());
    private final DeviceDataCleaner mImagesManager = DeviceDataCleaner.getInstance();


    private boolean hasStoragePermission() {
        return Z.utils().sdCard().hasStoragePermission();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch resets the view handler's timer before normal dispatch.
        mViewHandler.resetStartViewTime();
        return super.dispatchTouchEvent(ev);
    }

    private List<MediaFile> getImageList() {
        // Holds the manager's lock while reading the date keys and their files. Files are appended
        // in date-list order, for example dates [d1, d2] with 2 and 3 files give 5 entries, d1's
        // first.
        synchronized (mImagesManager) {
            List<MediaFile> mediaFileList = new ArrayList<>();
            List<String> groupedImageKey = mImagesManager.getDateList();

            for (String key : groupedImageKey) {
                mediaFileList.addAll(mImagesManager.getMediaFilesByDate(key));
            }

            return mediaFileList;
        }
    }

    @Override
    protected void initDefaultData() {
        mViewHandler.addDisplayImageList(mUIImageChildInfoList);
        // The launching intent's index picks the first item shown. Bundle.getInt returns 0 if the
        // key is absent.
        int imgPotition = getIntent().getExtras().getInt(CURRENT_IMG_INDEX_KEY);
        mViewHandler.setCurrSelectedIndex(imgPotition);
    }

    @Override
    protected void initListener() {
        mViewHandler.setOnGoBackClickListener(new Callback.OnGoBackClickListener() {
            @Override
            public void goBack() {
                ImageDisplayActivity.this.finish();
            }
        });

        mViewHandler.setOnDeleteClickListener(new Callback.OnDeleteClickListener() {
            @Override
            public void delete(int currSelectedIndex) {
                deleteSelectedImageConfirm(currSelectedIndex);
            }
        });

        mViewHandler.setOnShareClickListener(new Callback.OnShareClickListener() {
            @Override
            public void share(int currSelectedIndex) {
                shareImage(currSelectedIndex);
            }
        });

        mViewHandler.setOnPlayLocalClickListener(new Callback.OnPlayLocalClickListener() {
            @Override
            public void localPlay(int currSelectedIndex, UIImageChildInfo imageChildInfo) {
                String path = imageChildInfo.getSrcPathUri().getPath();
                if (path != null && !path.isEmpty()) {
                    gotoLocalPlayActivity(path, currSelectedIndex);
                } else {
                    Z.log().e(TAG, "path: 路径 null" );
                }
            }
        });
    }

    private void gotoLocalPlayActivity(String path, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("file_path", path);
        bundle.putInt("current_index", position);
        bundle.putInt("all_count", mUIImageChildInfoList.size());
        // Passes the path, the index and the current list size, then finishes this activity.
        gotoNewActivityAndFinish(ImageLocalPlayActivity.class, bundle);
    }

    private void shareImage(int currSelectedIndex) {
        UIImageChildInfo info = mUIImageChildInfoList.get(currSelectedIndex);
        Uri imgUri = null;
        // Compared by reference with Uri.EMPTY, so only that exact instance is rejected.
        if (info != null) {
            if (info.getSrcPathUri() != Uri.EMPTY)
                imgUri = info.getSrcPathUri();
        }

        if (imgUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (info.getImageType() == IMAGE_TYPE.PICTURE) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("application/octet-stream");
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            startActivity(shareIntent);
        }
    }

    private void deleteSelectedImageConfirm(int currPosition) {
        // List.remove(int) throws if the index is out of range. The removed entry's date and name
        // are then used as group key and file key to look up the MediaFile.
        UIImageChildInfo selectedImgInfo = mUIImageChildInfoList.remove(currPosition);
        if (selectedImgInfo != null) {
            String currSelectedImgGroupKey = selectedImgInfo.getDate();
            String currSelectedImgKey = selectedImgInfo.getName();
            MediaFile mediaFile = mImagesManager.findMediaFile(currSelectedImgGroupKey, currSelectedImgKey);
            if (mediaFile != null)
                mediaFile.setSelected(true);
            mImagesManager.commitChanges(true);
        }
        // The rebuild always runs, so the shown list ends up reflecting the manager's data after
        // the commit.
        updateImageGroupList();
    }

    private void updateImageGroupList() {
        synchronized (mUIImageChildInfoList) {
            // The list is cleared before reading, so with no files it stays empty because of the
            // early return below.
            mUIImageChildInfoList.clear();
            List<MediaFile> mediaFiles = getImageList();

            if (mediaFiles == null || mediaFiles.isEmpty()) {
                return;
            }

            // Uses the one-argument transform, so video durations and selection flags are not
            // filled in here.
            List<UIImageChildInfo> groupList = ImageConvertInfoUtil.getInstance().transform(mediaFiles);
            mUIImageChildInfoList.addAll(groupList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so losing permission while away closes the viewer.
        if (!hasStoragePermission())
            finish();
    }

    @Override
    protected void initPresenter(final Bundle state) {
        updateImageGroupList();
    }

    @Override
    protected IImageDisplayViewHandler newViewHandler() {
        return new ImageDisplayViewHandler();
    }
}
