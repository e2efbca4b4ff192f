/*
 * Lists the channels of favourites and devices in an expandable list inside a pop and, when one is
 * tapped, hands it with a start time to the play listener. initViews builds the content, a
 * calendar card over the list. initDefaultData wraps that content in a pop proxy and forwards its
 * show and dismiss callbacks as a boolean. initDefaultData(int) picks the mode, which decides both
 * whether the calendar shows and which time getSelectedDate returns. mGroupNames and
 * mGroupChannels are parallel lists that ChannelAdapter reads by position, and they are only
 * rewritten inside a runnable posted to mHandler.
 */
package com.elvoro.view.contents.play.pop;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.common.ZCalendarCard;
import com.elvoro.view.common.pop.CustomPopViewProxy;
import com.elvoro.view.common.pop.ICustomPopViewProxy;
import com.elvoro.view.common.pop.widget.PopView;
import com.elvoro.view.common.pop.widget.PopViewCallback;
import com.elvoro.view.outInter.entity.UIChannelInfo;
import com.elvoro.view.outInter.entity.UIDeviceInfo;
import com.elvoro.view.outInter.entity.UIFavouriteInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Channel pop over the top-centre container of live view (type 1) and playback (type 2): favourites
 * first, then devices, each opening to its channels; a tap on a channel reports it with the time
 * and closes the pop. Playback adds a calendar above the list for the day to play.
 */
public class SingleChannelPopViewHandler extends BaseViewHandler<FrameLayout> implements ISingleChannelPopViewHandler {

    public static final int TYPE_LIVE_VIEW = 1;
    public static final int TYPE_PLAYBACK = 2;

    /**
     * Stays live view until initDefaultData(int) is called, and is read by getSelectedDate on
     * every tap.
     */
    private int mType = TYPE_LIVE_VIEW;
    private LinearLayout mContentView;
    private ZCalendarCard mCalendarCard;
    private ExpandableListView mListView;
    private ICustomPopViewProxy mPopViewProxy;
    private ChannelAdapter mAdapter;

    /** Favourites and devices in the order shown: the group's name and its channels. */
    private final List<String> mGroupNames = new ArrayList<>();
    /**
     * Same length and order as mGroupNames: entry i holds the channels of the group named at i.
     * Both lists must be filled and cleared together, or the adapter's positions stop matching.
     */
    private final List<List<UIChannelInfo>> mGroupChannels = new ArrayList<>();

    private OnStartPlayOnClickListener mOnStartPlayOnClickListener;
    private OnShowOrDismissCallbackListener mOnShowOrDismissCallbackListener;

    public SingleChannelPopViewHandler(@NonNull FrameLayout rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mCalendarCard = new ZCalendarCard(getContext());
        // The calendar opens on the current day.
        mCalendarCard.setCurrCalendar(new Date());
        mContentView.addView(mCalendarCard, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mListView = new ExpandableListView(getContext());
        mAdapter = new ChannelAdapter();
        mListView.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the list take all the height left under the calendar,
        // whether the calendar is shown or gone.
        mContentView.addView(mListView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    @Override
    protected void initListeners() {
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The positions index the parallel lists directly, because every channel of a
                // group is a child row with no filtering.
                UIChannelInfo channelInfo = mGroupChannels.get(groupPosition).get(childPosition);
                // The pop is closed first and only then is the tap reported; the listener is
                // optional and may be null.
                mPopViewProxy.dismiss();
                if (mOnStartPlayOnClickListener != null) {
                    mOnStartPlayOnClickListener.onStartSelected(getSelectedDate(), channelInfo);
                }
                // True marks the click as handled.
                return true;
            }
        });
    }

    @Override
    protected void initDefaultData() {
        // Uses mContentView built in initViews, so the views must exist before this runs; the pop
        // is created over the root container.
        mPopViewProxy = new CustomPopViewProxy(mRootView);
        mPopViewProxy.init_1_CreatePop(mContentView);
        mPopViewProxy.init_2_DefaultContentSize();
        // Both callbacks only relay to the optional listener: true as the pop is about to show,
        // false as it is about to close.
        mPopViewProxy.init_3_SetDelegateCallback(new PopViewCallback() {
            @Override
            public void popViewWillShow(PopView popView) {
                if (mOnShowOrDismissCallbackListener != null) {
                    mOnShowOrDismissCallbackListener.onShowOrDismiss(true);
                }
            }

            @Override
            public void popViewWillDismiss(PopView popView) {
                if (mOnShowOrDismissCallbackListener != null) {
                    mOnShowOrDismissCallbackListener.onShowOrDismiss(false);
                }
            }
        });
    }

    /**
     * @param type TYPE_LIVE_VIEW or TYPE_PLAYBACK
     */
    public void initDefaultData(int type) {
        mType = type;
        // Gone rather than invisible, so in live view the calendar takes no space and the list
        // fills the pop.
        mCalendarCard.setVisibility(type == TYPE_PLAYBACK ? View.VISIBLE : View.GONE);
    }

    /**
     * Live view plays from now; playback from the start of the day picked on the calendar.
     */
    private Date getSelectedDate() {
        if (mType != TYPE_PLAYBACK) {
            return new Date();
        }
        Calendar day = Calendar.getInstance();
        // Example: a day picked on the calendar at 14:30:05.123 yields 00:00:00.000 of that same
        // day, in the default time zone that Calendar.getInstance uses.
        day.setTime(mCalendarCard.getCurrentDate());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    @Override
    public void showPop(final View anchor) {
        // Always posted to mHandler, so the pop opens after this call returns, never inside it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The default content size is applied again before every show, not only at init.
                mPopViewProxy.init_2_DefaultContentSize();
                mPopViewProxy.show(anchor);
            }
        });
    }

    @Override
    public void addPopChannelData(final List<UIFavouriteInfo> favouriteList, final List<UIDeviceInfo> deviceList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so the lists change only on mHandler's thread and never while this call
                // runs.
                mGroupNames.clear();
                mGroupChannels.clear();
                // A null list adds no groups, and favourites always come before devices. Example:
                // two favourites and three devices give five groups, with positions 0–1 for the
                // favourites and 2–4 for the devices.
                if (favouriteList != null) {
                    for (UIFavouriteInfo favourite : favouriteList) {
                        mGroupNames.add(favourite.getFavouriteName());
                        // Each channel list is copied, so later changes to the caller's list don't
                        // reach the adapter. getChannelList must not return null, because the
                        // ArrayList copy would throw.
                        mGroupChannels.add(new ArrayList<>(favourite.getChannelList()));
                    }
                }
                if (deviceList != null) {
                    for (UIDeviceInfo device : deviceList) {
                        mGroupNames.add(device.getDeviceName());
                        mGroupChannels.add(new ArrayList<>(device.getChannelList()));
                    }
                }
                // Redraws the list from the groups just built.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setOnStartPlayOnClickListener(OnStartPlayOnClickListener listener) {
        mOnStartPlayOnClickListener = listener;
    }

    @Override
    public void setOnShowOrDismissCallbackListener(OnShowOrDismissCallbackListener listener) {
        mOnShowOrDismissCallbackListener = listener;
    }

    private class ChannelAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return mGroupNames.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every channel counts as a child, which keeps this count in line with the index used
            // in onChildClick.
            return mGroupChannels.get(groupPosition).size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return mGroupNames.get(groupPosition);
        }

        @Override
        public UIChannelInfo getChild(int groupPosition, int childPosition) {
            return mGroupChannels.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Uses the channel's own ID; ids are declared unstable, so the list does not rely on
            // them across data changes.
            return getChild(groupPosition, childPosition).getID();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses the row it is given, otherwise inflates the platform's expandable-list row,
            // which is a TextView.
            TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
            view.setText(getGroup(groupPosition));
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
            UIChannelInfo channel = getChild(groupPosition, childPosition);
            view.setText(channel.getChannelName());
            // An offline channel's row is drawn in its disabled state.
            view.setEnabled(channel.isOnLine());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
