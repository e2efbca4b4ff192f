package com.elvoro.core.utils.image;

import android.net.Uri;
import android.support.annotation.ColorRes;

import com.elvoro.core.utils.image.fresco.FrescoImageView;

/**
 * Puts the picture a Uri names into a FrescoImageView. Uris may be file paths ("file://" or no
 * scheme), "res:///ID" for an app resource, or content/android.resource Uris.
 */
public interface ImageLoader {

    /**
     * How showThumb fits the picture into its box.
     */
    enum CROP_TYPE {
        /** stretched to fill the box exactly */
        FIT_XY
    }

    /**
     * Shows the picture whole, in a view kept at width / height = aspectRatio.
     *
     * @param isCircle crop the picture to a circle
     */
    void bind(FrescoImageView view, Uri uri, float aspectRatio, boolean isCircle);

    /**
     * As bind, on a background of the given color.
     */
    void bind(FrescoImageView view, Uri uri, float aspectRatio, boolean isCircle, @ColorRes int backgroundColorRes);

    /**
     * Shows the picture decoded at about width x height pixels, fitted as cropType says.
     */
    void showThumb(FrescoImageView view, Uri uri, int width, int height, CROP_TYPE cropType);
}
