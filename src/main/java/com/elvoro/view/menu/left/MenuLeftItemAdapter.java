package com.elvoro.view.menu.left;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.core.utils.Z;
import com.elvoro.view.R;
import com.elvoro.view.menu.left.entity.UILeftMenuItemInfo;
import com.elvoro.view.menu.left.widget.RecyclerViewAdapter;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;

import java.util.List;

/**
 * Adapter for the items of the left menu.
 */
public final class MenuLeftItemAdapter extends RecyclerViewAdapter<MenuLeftItemAdapter.ItemViewHolder> {

    /**
     * The list is shared with the owning handler, so changes made there show here after a notify
     * call.
     */
    private final List<UILeftMenuItemInfo> mDataItemsList;

    public MenuLeftItemAdapter(final List<UILeftMenuItemInfo> items) {
        super();
        mDataItemsList = items;
    }

    /**
     * Returns the total number of objects held by the adapter.
     *
     * @return The total number of objects held by the adapter.
     */
    @Override
    public int getItemCount() {
        return (mDataItemsList == null) ? 0 : mDataItemsList.size();
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     *
     * @param holder   The ViewHolder which should be updated to represent the
     *                 contents of the item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Resources come from the application context, not from the holder's view.
        final Context context = Z.app();
        // Stored so that a click on the holder can report and select the position it was last
        // bound to.
        holder.position = position;
        UILeftMenuItemInfo menuItemInfo = mDataItemsList.get(position);
        if (menuItemInfo != null) {
            MENU_ITEM_TYPE type = menuItemInfo.getType();
            holder.type = type;
            holder.icon.setImageResource(mDataItemsList.get(position).getIcon());
            holder.text.setText(mDataItemsList.get(position).getName());

            // Selected and normal items differ in background, text colour and arrow icon.
            if (mDataItemsList.get(position).isSelected()) {
                holder.listItem.setBackgroundResource(R.drawable.menu_item_background);
                holder.text.setTextColor(context.getResources().
                        getColor(R.color.menu_left_item_text_selected));
                holder.arrow.setImageResource(R.mipmap.list_item_arrow_more_btn_sel);
            } else {
                holder.listItem.setBackgroundResource(R.drawable.menu_item_selected_selector);
                holder.text.setTextColor(context.getResources().
                        getColor(R.color.menu_left_item_text_normal));
                holder.arrow.setImageResource(R.mipmap.list_item_arrow_more_btn);
            }
            // Every item but the account item gets wide left padding, larger text, a visible arrow
            // and an 80px icon; the account item gets narrow padding, smaller fixed grey text, a
            // divider and a 70px icon.
            if (type != MENU_ITEM_TYPE.MENU_ACCOUNT) {
                int paddingLeft = context.getResources()
                        .getDimensionPixelSize(R.dimen.common_layout_padding_25dp);
                int paddingRight = context.getResources()
                        .getDimensionPixelSize(R.dimen.common_layout_padding_10dp);
                holder.text.setPadding(paddingLeft, 0, paddingRight, 0);
                int textSize = context.getResources()
                        .getDimensionPixelSize(R.dimen.common_text_size_small_18sp);
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.divider.setVisibility(View.INVISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
                layoutParams.height = context.getResources()
                        .getDimensionPixelOffset(R.dimen.common_icon_height_80px);
                layoutParams.width = context.getResources()
                        .getDimensionPixelOffset(R.dimen.common_icon_width_80px);
            } else {
                int paddingLeft = context.getResources()
                        .getDimensionPixelSize(R.dimen.common_layout_padding_10dp);
                int paddingRight = context.getResources()
                        .getDimensionPixelSize(R.dimen.common_layout_padding_10dp);
                holder.text.setPadding(paddingLeft, 0, paddingRight, 0);
                // Overrides the selected or normal colour set above, so the account item always
                // shows this grey.
                holder.text.setTextColor(Color.rgb(206, 195, 195));
                int textSize = context.getResources()
                        .getDimensionPixelSize(R.dimen.common_text_size_small_14sp);
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // Replaces any selected background, so the account item never looks selected.
                holder.listItem.setBackgroundResource(R.drawable.menu_item_selected_selector);
                holder.divider.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.INVISIBLE);

                ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
                layoutParams.height = context.getResources()
                        .getDimensionPixelOffset(R.dimen.common_icon_height_70px);
                layoutParams.width = context.getResources()
                        .getDimensionPixelOffset(R.dimen.common_icon_width_70px);
            }

            // Only the alarm item shows a badge; rebinding hides it on the rest because holders
            // are recycled.
            if (type == MENU_ITEM_TYPE.MENU_ALARM) {
                long messageNum = menuItemInfo.getAlarmNoticeNum();
                if (messageNum > 0) {
                    String content = String.valueOf(messageNum);
                    // Counts above 99 are capped for display, e.g. 150 shows as "99+"; zero or
                    // negative counts hide the badge.
                    if (messageNum > 99) {
                        content = "99+";
                    }
                    holder.icon_notice_tv.setVisibility(View.VISIBLE);
                    holder.icon_notice_tv.setText(content);
                } else {
                    holder.icon_notice_tv.setVisibility(View.GONE);
                }
            } else {
                holder.icon_notice_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a new ViewHolder and initializes some private fields to be used
     * by RecyclerView.
     *
     * @param parent   The ViewGroup into which the new View will be added
     *                 after it is bound to an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // A fixed 56dp height is applied because inflating with a null parent ignores the layout's
        // root size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_left_bar_item, null);
        Resources resources = parent.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.common_list_item_height_56dp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dimensionPixelSize);
        view.setLayoutParams(layoutParams);
        return new ItemViewHolder(view);
    }

    /**
     * Leaves at most one item selected: the old selection is cleared, index is marked and only
     * changed rows are notified. Returns early once index is found already selected, so items
     * after it are never looked at. An index outside the list only clears the current selection.
     */
    public void setItemSelectedState(int index) {
        synchronized (mDataItemsList) {
            for (int idx = 0; idx < mDataItemsList.size(); idx++) {
                UILeftMenuItemInfo item = mDataItemsList.get(idx);
                if (item.isSelected()) {// Already selected: nothing to change
                    if (index == idx) {
                        return;
                    }
                    item.setIsSelected(false);
                    notifyItemChanged(idx);
                } else {
                    if (index == idx) {
                        item.setIsSelected(true);
                        notifyItemChanged(idx);
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Provides a reference to the views within a RecyclerView item.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Filled in at bind time, not in the constructor.
         */
        private int position;
        private MENU_ITEM_TYPE type;
        private View divider;
        private LinearLayout listItem;
        private ImageView icon;
        private ImageView arrow;
        private TextView icon_notice_tv;
        private TextView text;

        /**
         * Constructor.
         *
         * @param view On creation assign the View displayed by each
         *             RecyclerView item.
         */
        public ItemViewHolder(final View view) {
            super(view);
            initViews();
            initListeners();
        }

        private void initListeners() {
            // Only a click listener is registered, so onLongClick is never triggered by these
            // views.
            listItem.setOnClickListener(this);
        }

        private void initViews() {
            listItem = (LinearLayout) itemView.findViewById(R.id.list_item);
            divider = itemView.findViewById(R.id.divider);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            icon_notice_tv = (TextView) itemView.findViewById(R.id.icon_notice_tv);
            text = (TextView) itemView.findViewById(R.id.text);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
        }

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(final View v) {
            // Clicks are ignored unless the listener set on the adapter is the menu-specific click
            // type.
            if (mOnRecyclerViewItemClickListener != null &&
                    mOnRecyclerViewItemClickListener instanceof MenuLeftItemAdapter.OnMenuViewItemClickListener) {

                // Selection is updated before the listener hears of the click, so the listener
                // sees the new state.
                setItemSelectedState(position);
                ((OnMenuViewItemClickListener) mOnRecyclerViewItemClickListener).
                        onItemClick(type, position);
            }
        }

        /**
         * Called when a view has been clicked and held.
         *
         * @param v The view that was clicked and held.
         * @return true if the callback consumed the long click, false otherwise.
         */
        @Override
        public boolean onLongClick(final View v) {
            if (mOnRecyclerViewItemLongClickListener != null && mOnRecyclerViewItemLongClickListener
                    instanceof MenuLeftItemAdapter.OnMenuViewItemLongClickListener) {

                return ((OnMenuViewItemLongClickListener) mOnRecyclerViewItemLongClickListener).
                        onItemLongClick(type, position);
            }
            return false;
        }
    }

    public interface OnMenuViewItemClickListener extends RecyclerViewAdapter.OnRecyclerViewItemClickListener {

        void onItemClick(MENU_ITEM_TYPE type, int position);
    }

    public interface OnMenuViewItemLongClickListener extends RecyclerViewAdapter.OnRecyclerViewItemLongClickListener {

        boolean onItemLongClick(MENU_ITEM_TYPE type, int position);
    }
}
