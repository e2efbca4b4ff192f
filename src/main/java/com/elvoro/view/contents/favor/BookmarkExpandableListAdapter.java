/*
 * Feeds an expandable list of bookmark groups, where each group holds a list of ports. Each child
 * row has an editable name, a swipe-style delete button and a mask overlay. Edit mode shows names
 * from the parallel mName list, which the row text watchers keep updated; otherwise rows show each
 * port's own name. The open or closed state of a row's delete button is kept in the port's
 * CHECK_BOX_TYPE: the row holders change it on click, and getChildView turns it into a scroll
 * offset on the next rebind. While one delete button is open, mHasOneSelected shows the mask on
 * every row, so the next tap closes the open row instead of reaching a name field.
 */
package com.elvoro.view.contents.favor;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.ClearEditText;
import com.elvoro.view.common.GroupArrowImageView;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.outInter.entity.UIPortInfo;
import com.elvoro.view.outInter.entity.UIViewportInfo;
import com.elvoro.view.outInter.enumeration.CHECK_BOX_TYPE;

import java.util.List;

/**
 * 书签管理可扩展ListAdapter
 */
public class BookmarkExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    /**
     * 是否处于编辑模式
     */
    private boolean mIsEditing = false;

    /**
     * 是否有一个删除按钮被展开
      */
    private boolean mHasOneSelected = false;

    /**
     * mName runs in parallel with the children and is indexed by child position only. Both bind
     * and the text watchers write into it.
     */
    private List<UIViewportInfo> mData;
    private List<String> mName;

    /**
     * 标识单击的条目是哪一条
     */
    private int mIndex = -1;


    /**
     * 删除按钮点击监听器
     */
    private OnDeleteBtnClickListener mListener;

    /**
     * Receives the group and child positions of the row whose delete text was tapped.
     */
    public interface OnDeleteBtnClickListener {
        public void onClick(int group, int child);
    }

    public BookmarkExpandableListAdapter(Context context, List<UIViewportInfo> vpinfo,
            List<String> name) {
        this.mContext = context;
        this.mData = vpinfo;
        this.mName = name;
    }

    /**
     * 设置书签列表是否编辑
     *
     * @param isEditing
     */
    public void setIsEditing(boolean isEditing) {
        // Clears mIndex so no row grabs focus after the mode changes. This method does not notify
        // the list, so the caller has to refresh it.
        this.mIsEditing = isEditing;
        this.mIndex = -1;
    }

    /**
     * 设置是否有一个删除按钮被展开
     *
     * @param state
     */
    public void setHasOneSelected(boolean state) {
        // Also clears mIndex and, like setIsEditing, does not call notifyDataSetChanged itself.
        this.mHasOneSelected = state;
        this.mIndex = -1;
    }

    public void setIndex(int i) {
        mIndex = i;
    }

    /**
     * 设置每个删除按钮的点击监听器
     *
     * @param listener
     */
    public void setOnDeleteBtnClickListener(OnDeleteBtnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public UIPortInfo getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getPortList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions, and hasStableIds returns false, so ids are not stable
        // across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Holders are created once per inflated view and reused through the view tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.favor_bookmark_list_childitem, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final UIPortInfo child = mData.get(groupPosition).getPortList().get(childPosition);
        // The positions are stored before setText below. The text watcher fires on that setText
        // and writes to mName at holder.childPosition, so the stored position must already be this
        // row's.
        holder.groupPosition = groupPosition;
        holder.childPosition = childPosition;
        // A recycled field may still hold focus from another row, so focus is cleared first. Only
        // the row matching mIndex asks for it again, and that check compares the child position
        // only.
        holder.name.clearFocus();
        if (mIndex != -1 && mIndex == childPosition) {
            holder.name.requestFocus();
        }

        // In edit mode the row shows the mName entry. Outside edit mode, setText with the port
        // name also fires the watcher, which overwrites mName at this position with the port name.
        if (mIsEditing) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.name.setEnabled(true);
            holder.name.setText(mName.get(childPosition));
        } else {
            holder.layout.startScroll(0, 0, 0, 0);
            holder.ivDelete.setVisibility(View.GONE);
            holder.name.setEnabled(false);
            holder.name.setTextColor(Color.BLACK);
            holder.name.setText(child.getPortName());
        }
        // Puts the cursor at the end of whatever text was just set.
        holder.name.setSelection(holder.name.getText().length());

        // While one delete button is open, every row shows the mask, so a tap anywhere lands on
        // the mask's click handler.
        if (!mHasOneSelected) {
            holder.mask.setVisibility(View.GONE);
        } else {
            holder.mask.setVisibility(View.VISIBLE);
        }

        // ALL scrolls the row open by the delete text's width. SOME plays scrollBack and then
        // resets to NO, so the next bind leaves the row closed. Any other state sets a zero
        // offset.
        if (child.getIsSelected() == CHECK_BOX_TYPE.ALL) {
            holder.layout.startScroll(0, 0, holder.tvDelete.getWidth(), 0);
        } else if (child.getIsSelected() == CHECK_BOX_TYPE.SOME) {
            holder.layout.scrollBack();
            child.setIsSelected(CHECK_BOX_TYPE.NO);
        } else {
            holder.layout.startScroll(0, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getPortList().size();
    }

    @Override
    public UIViewportInfo getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.favor_bookmark_list_groupitem, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        UIViewportInfo viewport = mData.get(groupPosition);
        holder.title.setText(viewport.getViewportName());

        // 展开和收起时的箭头样式
        if (isExpanded) {
            // The arrow type is 1 when the group is expanded and 2 when it is collapsed.
            holder.arrow.setGroupArrowType(1);
        } else {
            holder.arrow.setGroupArrowType(2);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {

        private final GroupArrowImageView arrow;
        private final MarqueeTextView title;

        GroupHolder(View group) {
            arrow = (GroupArrowImageView) group.findViewById(R.id.arrow);
            title = (MarqueeTextView) group.findViewById(R.id.title);
        }
    }




    /**
     * One holder per recycled row view. Its views, gesture detector and listeners are set up once,
     * while groupPosition and childPosition are refreshed on every bind.
     */
    class ItemHolder implements View.OnClickListener {
        private ScrollLinearLayout layout;
        private ImageView ivDelete;
        private ClearEditText name;
        private View mask;
        private TextView tvDelete;

        /**
         * 组号
         */
        public int groupPosition;

        /**
         * 通道号
         */
        public int childPosition;

        /**
         * 手势监听器
         */
        private GestureDetector mGestureDetector;

        /**
         * 手势监听器
         */
        class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

            private ClearEditText editText;

            MyOnGestureListener(ClearEditText editText) {
                this.editText = editText;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Setting the text to itself moves the cursor, so the earlier selection start is
                // saved and restored. Returning false leaves the tap unconsumed.
                int selectionstart = editText.getSelectionStart();
                editText.setText(editText.getText());
                editText.setSelection(selectionstart);
                return false;
            }
        }

        ItemHolder(View item) {
            initView(item);

            initListener();

            initDefaultData();
        }

        private void initDefaultData() {
        }

        private void initListener() {
            ivDelete.setOnClickListener(this);
            mask.setOnClickListener(this);
            tvDelete.setOnClickListener(this);

            name.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Records this row on finger-up so the next rebind refocuses it. Returning
                    // false lets the edit field handle the touch as usual.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mIndex = childPosition;
                    }
                    mGestureDetector.onTouchEvent(event);
                    return false;
                }
            });

            name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Forwards the field's own focus state to onWindowFocusChanged, as if the
                    // window's focus had changed.
                    if (!hasFocus) {
                        name.onWindowFocusChanged(false);
                    } else {
                        name.onWindowFocusChanged(true);
                    }
                }
            });

            name.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher is added once per holder, so it writes to whichever child
                    // position the holder is currently bound to.
                    mName.set(childPosition, s.toString());
                }
            });
        }

        private void initView(View item) {
            layout = (ScrollLinearLayout) item.findViewById(R.id.list_item);
            ivDelete = (ImageView) item.findViewById(R.id.iv_delete);
            name = (ClearEditText) item.findViewById(R.id.ce_name);
            // Caps a bookmark name at 32 characters.
            name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
            mask = item.findViewById(R.id.mask);
            tvDelete = (TextView) item.findViewById(R.id.tv_delete);

            mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener(name));
        }

        @Override
        public void onClick(View v) {
            // Any click on these views clears mIndex, so the rebind triggered here does not
            // refocus a name field.
            mIndex = -1;
            if (v == ivDelete) {
                // Scans group 0 for an open row. If one is found, it is marked SOME to close it
                // and the flag is set, which the toggle below then clears. If none is found and
                // the flag is false, this row becomes ALL and the flag turns true. Example: with
                // nothing open, tapping row 2 opens row 2 and masks all rows; tapping again closes
                // it.
                for (int i = 0; i < getChildrenCount(0); i++) {
                    UIPortInfo temp = getChild(0, i);
                    if (temp.getIsSelected() == CHECK_BOX_TYPE.ALL) {
                        mHasOneSelected = true;
                        temp.setIsSelected(CHECK_BOX_TYPE.SOME);
                        break;
                    }
                }

                if (mHasOneSelected) {
                    mHasOneSelected = false;
                } else {
                    mHasOneSelected = true;
                    mData.get(0).getPortList().get(childPosition)
                            .setIsSelected(CHECK_BOX_TYPE.ALL);
                }

                notifyDataSetChanged();
            } else if (v == mask) {
                // The mask closes the open row in group 0 and clears the flag, and the rebind
                // hides the mask again.
                for (int i = 0; i < getChildrenCount(0); i++) {
                    UIPortInfo temp = getChild(0, i);
                    if (temp.getIsSelected() == CHECK_BOX_TYPE.ALL) {
                        temp.setIsSelected(CHECK_BOX_TYPE.SOME);
                        break;
                    }
                }

                mHasOneSelected = false;
                notifyDataSetChanged();
            } else if (v == tvDelete) {
                // Clears the flag and hides the keyboard before handing the holder's stored
                // positions to the delete listener. This path does not call notifyDataSetChanged.
                mHasOneSelected = false;
                hideSoftInputMethod(v);
                mListener.onClick(groupPosition, childPosition);
            }
        }

    }

    /**
     * Hides the keyboard through the given view's window token, and only when the input method
     * manager reports it is active.
     */
    private void hideSoftInputMethod(View v) {
        InputMethodManager inputmanger = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmanger.isActive()) {
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
