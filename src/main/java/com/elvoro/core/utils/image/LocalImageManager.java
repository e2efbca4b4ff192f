package com.elvoro.core.utils.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.elvoro.core.utils.ImageManager;
import com.elvoro.core.utils.Z;
import com.elvoro.core.utils.image.fresco.FrescoImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageManager that decodes pictures with BitmapFactory, sampled down to the size they are shown
 * at. Decoding is done on the calling (main) thread; the pictures are local files and resources.
 */
public class LocalImageManager implements ImageManager {

    private static final String TAG = "LocalImageManager";
    private static final String SCHEME_RES = "res";

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public void bind(FrescoImageView view, Uri uri, float aspectRatio, boolean isCircle) {
        view.setAspectRatio(aspectRatio);
        view.setCropType(null);
        int width = view.getWidth() > 0 ? view.getWidth() : context(view).getResources().getDisplayMetrics().widthPixels;
        int height = aspectRatio > 0 ? (int) (width / aspectRatio) : width;
        show(view, uri, width, height, isCircle);
    }

    @Override
    public void bind(FrescoImageView view, Uri uri, float aspectRatio, boolean isCircle, int backgroundColorRes) {
        view.setBackgroundColor(ContextCompat.getColor(context(view), backgroundColorRes));
        bind(view, uri, aspectRatio, isCircle);
    }

    @Override
    public void showThumb(FrescoImageView view, Uri uri, int width, int height, CROP_TYPE cropType) {
        view.setCropType(cropType);
        show(view, uri, width, height, false);
    }

    private Context context(FrescoImageView view) {
        return mContext != null ? mContext : view.getContext();
    }

    private void show(FrescoImageView view, Uri uri, int width, int height, boolean isCircle) {
        if (uri == null || Uri.EMPTY.equals(uri)) {
            view.setImageDrawable(null);
            return;
        }
        Context context = context(view);
        if (SCHEME_RES.equals(uri.getScheme())) {
            view.setImageDrawable(loadResource(context, uri));
            return;
        }
        Bitmap bitmap = decode(context, uri, width, height);
        if (bitmap == null) {
            view.setImageDrawable(null);
        } else if (isCircle) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private static Drawable loadResource(Context context, Uri uri) {
        String id = uri.getLastPathSegment();
        try {
            return ContextCompat.getDrawable(context, Integer.parseInt(id));
        } catch (RuntimeException e) {
            Z.log().e(TAG, "no resource for " + uri, e);
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, int width, int height) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            ContentResolver resolver = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(resolver, uri, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return decodeStream(resolver, uri, options);
        }
        Z.log().w(TAG, "unsupported uri " + uri);
        return null;
    }

    private static Bitmap decodeStream(ContentResolver resolver, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Z.log().e(TAG, "cannot read " + uri, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Largest power of two that keeps the decoded picture at least width x height.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0 || options.outWidth <= 0 || options.outHeight <= 0) {
            return sample;
        }
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
