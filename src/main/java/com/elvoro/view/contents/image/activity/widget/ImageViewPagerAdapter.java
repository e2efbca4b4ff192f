/*
 * Pages through a list of picture and video entries, inflating one page per position with an image
 * view, a play button and a front overlay. instantiateItem binds either the source image for
 * pictures or a thumbnail sized by layoutVideoImageView for other types, then records the three
 * views in SparseArrays keyed by position. destroyItem removes those entries again, so the maps
 * hold only pages the pager currently keeps alive. Taps on the image and on the play button go,
 * with the page's UIImageChildInfo, to two separately set listeners.
 */
package com.elvoro.view.contents.image.activity.widget;

import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.image.fresco.FrescoImageView;
import com.elvoro.view.R;
import com.elvoro.view.contents.image.entity.IMAGE_TYPE;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;

import java.io.File;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {


    /**
     * The caller's list is kept by reference and read by page position; changes to it appear after
     * notifyDataSetChanged.
     */
    private final List<UIImageChildInfo> mImageList;
    /**
     * The image view of every live page, picture or video alike, keyed by page position; filled in
     * instantiateItem and removed in destroyItem.
     */
    private final SparseArray<FrescoImageView> mVideoImageViewMap;
    /**
     * Play button and front overlay views follow the same keying and lifecycle as the image view
     * map.
     */
    private final SparseArray<ImageView> mVideoPlayBtnViewMap;
    private final SparseArray<View> mVideoPlayFrontViewMap;

    public ImageViewPagerAdapter(List<UIImageChildInfo> imageList) {
        mImageList = imageList;
        mVideoImageViewMap = new SparseArray<>();
        mVideoPlayBtnViewMap = new SparseArray<>();
        mVideoPlayFrontViewMap = new SparseArray<>();
    }

    /**
     * Re-applies the video sizing to every live video page, so it can be called after an orientation
     * change; pages already destroyed are not in the map and are skipped.
     */
    public void adjustAllVideoImageViewSize() {
        int len = mVideoImageViewMap.size();
        for (int i = 0; i < len; i++) {
            int key = mVideoImageViewMap.keyAt(i);
            ImageView object = mVideoImageViewMap.get(key);
            // A key at or past the list end makes getCurrImageType return null, which is not
            // PICTURE, so such a page is still resized.
            if (object != null && IMAGE_TYPE.PICTURE != getCurrImageType(key)) {
                layoutVideoImageView(object);
            }

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing by position keeps the maps in step with the pager, so a detached page is not
        // resized or returned by getFrescoImageView.
        mVideoImageViewMap.remove(position);
        mVideoPlayBtnViewMap.remove(position);
        mVideoPlayFrontViewMap.remove(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mImageList != null ? mImageList.size() : 0;
    }

    public IMAGE_TYPE getCurrImageType(int position) {
        // Returns null for an empty list or a position at or past the end.
        if (!mImageList.isEmpty() && position < mImageList.size()) {
            UIImageChildInfo uiImageChildInfo = mImageList.get(position);
            return uiImageChildInfo.getImageType();
        }
        return null;
    }


    public FrescoImageView getFrescoImageView(int position) {
        // Returns null when the page at this position is not currently instantiated.
        return mVideoImageViewMap.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // re-creates all pages instead of reusing old views.
        return PagerAdapter.POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with a null parent; container.addView below attaches it.
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_manager_display_item_layout, null);

        final FrescoImageView imageView = (FrescoImageView) view.findViewById(R.id.image_display);
        final View playFrontView = view.findViewById(R.id.image_view_play_front_bg);
        final ImageView playButton = (ImageView) view.findViewById(R.id.image_view_play_btn);

        final UIImageChildInfo imageChildInfo = mImageList.get(position);
        if (IMAGE_TYPE.PICTURE == imageChildInfo.getImageType()) {
            final Uri uri = imageChildInfo.getSrcPathUri();
            Z.image().bind(imageView, uri, 1.33F, false);
            playButton.setVisibility(View.GONE);
            // The URI path is read as a local file path, and zooming is allowed only when that
            // file exists.
            final File srcFile = new File(uri.getPath());
            imageView.setIsScaleEnable(srcFile.exists());
        } else {
            // The height is set before binding so the thumbnail loads into the video-sized view.
            layoutVideoImageView(imageView);
            Uri uri = imageChildInfo.getThumbnailsPathUri();
            Z.image().bind(imageView, uri, 1.33F, false, R.color.main_black_color);
            playButton.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new FrescoImageView.OnClickListener() {
            @Override
            public void onClick(FrescoImageView view) {
                if (mClickListener != null) mClickListener.onClick(imageChildInfo);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayClickListener != null) mPlayClickListener.onClick(imageChildInfo);
            }
        });
        container.addView(view);
        // The same position key used here is the one destroyItem removes.
        mVideoImageViewMap.put(position, imageView);
        mVideoPlayBtnViewMap.put(position, playButton);
        mVideoPlayFrontViewMap.put(position, playFrontView);
        // The root view is the page's key object, matched by identity in isViewFromObject.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void layoutVideoImageView(ImageView imageView) {
        if (imageView != null) {
            if (imageView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Portrait height is three quarters of the screen width; for example, 1080 px wide
                // gives 1080 * 3 / 4 = 810 px. The value is written into the view's existing
                // LayoutParams.
                int heigth = imageView.getResources().getDisplayMetrics().widthPixels * 3 / 4;
                imageView.getLayoutParams().height = heigth;
            }
        }
    }

    /**
     * With no listener set, image taps are ignored.
     */
    private OnClickListener mClickListener;

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * With no listener set, play button taps are ignored.
     */
    private OnClickListener mPlayClickListener;

    public void setOnPlayClickListener(OnClickListener listener) {
        mPlayClickListener = listener;
    }


    /**
     * Receives the entry of the tapped page; both the image listener and the play listener use
     * this type.
     */
    public interface OnClickListener {
        void onClick(UIImageChildInfo info);
    }
}
