/*
 * A ViewPager subclass that adds no behavior; both constructors pass their arguments straight to
 * the matching ViewPager constructors.
 */
package com.elvoro.view.contents.image.activity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
