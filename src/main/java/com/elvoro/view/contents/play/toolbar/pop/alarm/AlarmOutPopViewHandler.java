/*
 * Backs the alarm pop-up with a ListView of CheckedTextView rows, one per UIAlarmOutInfo.
 * initAlarmOutInfoList fills the list on mHandler. A tap flips the flag on the shared info object,
 * redraws and reports the new state. getCount and getItemSize answer OnSizeCallback so the pop-up
 * can be sized, and that count is separate from the adapter's count.
 */
package com.elvoro.view.contents.play.toolbar.pop.alarm;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.pop.ICustomPopViewProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up listing the alarm outputs of the device, each with a check mark for on. A tap turns the
 * output over and tells the listener; if the device refuses, the owner turns it back and calls
 * notifyChangeData.
 */
public class AlarmOutPopViewHandler extends BaseViewHandler<ListView> implements IAlarmOutPopViewHandler, ICustomPopViewProxy.OnSizeCallback {

    /** The pop grows with the list up to this many rows, then the list scrolls. */
    private static final int MAX_SHOWN_ROWS = 5;

    /**
     * Holds references to the caller's UIAlarmOutInfo objects, because addAll copies references
     * and not the objects. Flipping a flag here therefore changes the caller's objects too.
     */
    private final List<UIAlarmOutInfo> mAlarmOutInfoList = new ArrayList<>();
    private OnChangeAlarmOutListener mOnChangeAlarmOutListener;
    private AlarmOutAdapter mAdapter;

    public AlarmOutPopViewHandler(@NonNull ListView rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        mAdapter = new AlarmOutAdapter();
        mRootView.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners() {
        mRootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is flipped and the row redrawn before the listener runs, so isOpen is
                // the state after the tap. With no listener, the change stays local.
                UIAlarmOutInfo info = mAlarmOutInfoList.get(position);
                info.setIsSelected(!info.isSelected());
                mAdapter.notifyDataSetChanged();
                if (mOnChangeAlarmOutListener != null) {
                    mOnChangeAlarmOutListener.onChangeAlarmOut(info, info.isSelected());
                }
            }
        });
    }

    @Override
    public void initAlarmOutInfoList(final List<UIAlarmOutInfo> list) {
        // Clearing, refilling and notifying happen in one posted runnable on mHandler, so the
        // adapter never sees a half-filled list. A null list leaves the pop-up empty.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAlarmOutInfoList.clear();
                if (list != null) {
                    mAlarmOutInfoList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyChangeData() {
        // Redraws from the selected flags as they stand now. It reads no new data, so the flags
        // must be changed on the shared objects first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setOnChangeAlarmOutListener(OnChangeAlarmOutListener listener) {
        mOnChangeAlarmOutListener = listener;
    }

    @Override
    public int getCount() {
        // Row count used for sizing, clamped to between 1 and MAX_SHOWN_ROWS. For example, 0
        // outputs gives 1, 3 gives 3 and 8 gives 5, with the list scrolling past five.
        return Math.max(1, Math.min(MAX_SHOWN_ROWS, mAlarmOutInfoList.size()));
    }

    @Override
    public Point getItemSize() {
        // Every row has the same fixed size from dimens, whatever the alarm name.
        int width = getResources().getDimensionPixelSize(R.dimen.tool_bar_pop_item_width);
        int height = getResources().getDimensionPixelSize(R.dimen.tool_bar_pop_item_height);
        return new Point(width, height);
    }

    private class AlarmOutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAlarmOutInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlarmOutInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the alarm number, not the position.
            return mAlarmOutInfoList.get(position).getAlarmNo();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given. The cast holds because only this layout is ever
            // inflated, and its root is a CheckedTextView.
            CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
            UIAlarmOutInfo info = mAlarmOutInfoList.get(position);
            row.setText(info.getAlarmOutName());
            // Set on every bind because a recycled row still carries the check state of the item
            // it showed before.
            row.setChecked(info.isSelected());
            return row;
        }
    }
}
