/*
 * A single-line text view whose marquee keeps scrolling: it reports itself as always focused,
 * since a marquee runs only while focused, and it reapplies the marquee settings whenever it
 * becomes visible.
 */
package com.elvoro.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setMarquee();
    }

    @Override
    public boolean isFocused() {
        return true;//始终视为获得焦点,使跑马灯持续滚动
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reapplies the settings and the focus request each time the view is shown again.
        if (visibility == View.VISIBLE) {
            setMarquee();
        }
    }

    public void setMarquee() {
        this.setSingleLine(true);// 设置单行
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 设置跑马灯效果
        // -1 repeats the scroll without end.
        this.setMarqueeRepeatLimit(-1);// 设置跑马灯重复次数
        this.requestFocus();// 让此控件获得焦点
    }
}
