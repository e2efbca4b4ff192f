/*
 * Sets the spacing around each cell of a grid made of titled groups and paints a title bar over
 * the list. The constructor turns the dimension resources into pixel sizes. getItemOffsets asks a
 * MenuRightViewBaseAdapter whether a position is a title row, which group it belongs to and where
 * it sits in that group, then picks insets by column and by last row. The last row of the final
 * group gets extra bottom space. onDrawOver paints a background and text in the area of the
 * ImageDisplayAdapter's title view, using the values last given to setTitleText.
 */
package com.elvoro.view.contents.image.display;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.contents.play.channel.adapter.MenuRightViewBaseAdapter;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    /**
     * These constants are resource ids, not pixels, and the spacing fields start out holding them
     * until initData replaces them with pixel sizes.
     */
    private static final int SUB_ITEM_SPACE       = R.dimen.common_layout_padding_5dp;
    private static final int SUB_ITEM_LEFT_SPACE  = R.dimen.common_layout_padding_15dp;
    private static final int SUB_ITEM_RIGHT_SPACE = R.dimen.common_layout_padding_15dp;
    private static final int SUB_ITEM_BOTTOM_SPACE = R.dimen.common_layout_padding_20dp;
    /**
     * Item间隔
     */
    private int mSubItemSpace = SUB_ITEM_SPACE;
    /**
     * 最左边的间隔
     */
    private int mSubItemLeafSpace = SUB_ITEM_LEFT_SPACE;
    /**
     * 最右边的间隔
     */
    private int mSubItemRightSpace = SUB_ITEM_RIGHT_SPACE;

    private int mSubItemBottomSpace = SUB_ITEM_BOTTOM_SPACE;

    /**
     * 标题属性设置
     */
    private int mTitleTextColor = Color.WHITE;
    /**
     * Passed straight to Paint.setTextSize, so it is in pixels, and it is also used in the
     * baseline formula in onDrawOver.
     */
    private int mTitleTextSize = 20;
    private int mTitleBGColor = Color.GRAY;
    private String mTitleText = "";

    /**
     * Extra pixels added to the bottom inset of the final group's last row; unlike the other
     * spacings it is not read from resources.
     */
    private int mFooterHeightOffset = 30;

    /**
     * Paint for drawing the header.
     */
    private final Paint mPaint = new Paint();
    private final Paint mTextPaint;

    public StickyRecyclerHeadersDecoration() {
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(0);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // Must run in the constructor so that every spacing field holds pixels before the first
        // getItemOffsets call.
        this.initData();
    }

    /**
     * Returns -1 for non-grid layout managers; the column and row helpers check for
     * GridLayoutManager first, so the -1 never reaches their modulo.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private void initData(){
        mSubItemSpace = Z.app().getResources().getDimensionPixelSize(SUB_ITEM_SPACE);
        mSubItemLeafSpace = Z.app().getResources().getDimensionPixelSize(SUB_ITEM_LEFT_SPACE);
        mSubItemRightSpace = Z.app().getResources().getDimensionPixelSize(SUB_ITEM_RIGHT_SPACE);
        mSubItemBottomSpace = Z.app().getResources().getDimensionPixelSize(SUB_ITEM_BOTTOM_SPACE);
    }

    /**
     * 是否是第一列
     */
    private boolean isFirstColumn(RecyclerView parent, int itemPosition, int spanCount) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // With spanCount 3, sub-positions 0, 3 and 6 match. With spanCount 1, (p+1)%1 is
            // always 0, so no item counts as first column and every item counts as last column.
            if ((itemPosition + 1) % spanCount == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int itemPosition, int spanCount) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // With spanCount 3, sub-positions 2, 5 and 8 match.
            if ((itemPosition + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the position falls within the last lastItemListSize entries. For example,
     * itemCount 10 and a final group of 4 give positions 6 to 9.
     */
    private boolean isLastItem(RecyclerView parent, int itemPosition,int lastItemListSize, int itemCount) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            if (itemCount - itemPosition <= lastItemListSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是最后一行
     * @param subItemListSize   某大项子项的总个数
     */
    private boolean isLastRaw(RecyclerView parent, int subItemPosition, int spanCount, int subItemListSize) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // The last row holds the remainder, or a full row when the size divides evenly. Size 7
            // with span 3 gives remainder 1, so only sub-position 6 is in the last row; size 6
            // gives 3, so sub-positions 3 to 5 are.
            int remainder = subItemListSize % spanCount;
            remainder = remainder == 0 ? spanCount : remainder;
            if (subItemPosition >= subItemListSize - remainder) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = this.getSpanCount(parent);

        boolean isTitle = false;
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int realMainPosition = 0;
        int listSize = 0;
        int realSubPosition = 0;
        int lastItemListSize = 0;
        int mainItemCount = 0;
        // 当前位置之前(含当前大项)的标题个数
        int titleOffset = 0;
        // With any other adapter these values stay 0 and isTitle stays false, so every child is
        // treated as sub-item 0 of group 0.
        if (parent.getAdapter() instanceof MenuRightViewBaseAdapter) {
            isTitle = ((MenuRightViewBaseAdapter) parent.getAdapter()).isTitle(position);
            realMainPosition = ((MenuRightViewBaseAdapter) parent.getAdapter()).getRealMainPosition(position);
            mainItemCount = ((MenuRightViewBaseAdapter) parent.getAdapter()).getInfoList().size();
            listSize = ((MenuRightViewBaseAdapter) parent.getAdapter()).getSubItemListCount(realMainPosition);
            lastItemListSize = ((MenuRightViewBaseAdapter) parent.getAdapter()).getSubItemListCount(mainItemCount - 1);
            realSubPosition = ((MenuRightViewBaseAdapter) parent.getAdapter()).getRealSubPosition(position);
            itemCount = ((MenuRightViewBaseAdapter) parent.getAdapter()).getItemCount();
            // Counts one title row for each group up to and including this one, so position minus
            // titleOffset is the index among sub-items only.
            titleOffset = realMainPosition+1;
        }
        if (isTitle) {
            // Title rows get no side insets, only the normal gap below them.
            outRect.set(0, 0, 0, mSubItemSpace);
        } else {
            if (isFirstColumn(parent, realSubPosition, spanCount)) {
                outRect.set(mSubItemLeafSpace, mSubItemSpace, mSubItemSpace, mSubItemSpace);
            } else {
                if (isLastColumn(parent, realSubPosition, spanCount)) {
                    outRect.set(mSubItemSpace, mSubItemSpace, mSubItemRightSpace, mSubItemSpace);
                } else {
                    outRect.set(mSubItemSpace, mSubItemSpace, mSubItemSpace, mSubItemSpace);
                }
            }
            // Both arguments drop one title row per group, so a sub-item index is compared with
            // the total sub-item count. With groups of 3 and 4 there are 9 adapter items; the last
            // one is at position 8 in group 1, so titleOffset is 2, giving index 6 out of 7
            // sub-items; 7 - 6 = 1 ≤ 4, so it is true.
            if (isLastItem(parent, position - titleOffset ,lastItemListSize, itemCount-mainItemCount)) {
                if (isLastRaw(parent, realSubPosition, spanCount, listSize)) {
                    // Only the final group's last row gets the footer offset on top of the usual
                    // bottom spacing.
                    outRect.bottom = mSubItemBottomSpace+mFooterHeightOffset;
                }
            } else {
                if (isLastRaw(parent, realSubPosition, spanCount, listSize)) {
                    outRect.bottom = mSubItemBottomSpace;
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The default text is empty, so nothing is drawn until setTitleText supplies non-empty
        // text.
        if(mTitleText != null && !mTitleText.isEmpty()){
            if (parent.getAdapter() instanceof ImageDisplayAdapter) {
                View titleView = ((ImageDisplayAdapter) parent.getAdapter()).getTitleView();
                if (titleView != null) {
                    // 标题栏底层
                    Rect rect = new Rect(0, 0, titleView.getContext().getResources().getDisplayMetrics().widthPixels, titleView.getHeight());
                    mPaint.setColor(mTitleBGColor);
                    canvas.drawRect(rect, mPaint);

                    mTextPaint.setColor(mTitleTextColor);
                    mTextPaint.setTextSize(mTitleTextSize);

                    int height = titleView.getHeight();
                    // The baseline sits 70% of the spare height above the bottom. For height 60
                    // and size 20, this gives 60 - 40*0.7 = 32.
                    canvas.drawText(mTitleText, titleView.getPaddingLeft(), (float) (height - ((height - mTitleTextSize) * 0.7)), mTextPaint);
                }
            }
        }
    }

    public void setFooterHeightOffset(int footerHeightOffset) {
        mFooterHeightOffset = footerHeightOffset;
    }

    /**
     * The new values are used on the next onDrawOver; the size is in pixels.
     */
    public void setTitleText(String titleText, int TitleTextSize, int TitleTextColor, int BGColor){

        mTitleTextColor = TitleTextColor;
        mTitleTextSize = TitleTextSize;
        mTitleBGColor = BGColor;
        mTitleText = titleText;
    }
}
