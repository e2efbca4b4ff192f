/*
 * Shows quality groups in an expandable list inside a custom dialog and reports the values picked.
 * The list keeps the caller's group objects in mGroupList, and a child click writes the choice
 * into them. It marks the picked value selected, sets the group's value title, collapses the group
 * and tells the listener, with a second call when the stream changes. Every call from outside goes
 * through runOnUi, which always posts to mHandler, so its effect comes after the call returns.
 */
package com.elvoro.view.contents.play.toolbar.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvoro.view.R;
import com.elvoro.view.common.dialog.BaseDialogViewHandler;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.play.group.window.loading.LoadingView;
import com.elvoro.view.contents.play.group.window.loading.SwapLoadingRenderer;
import com.elvoro.view.contents.play.toolbar.dialog.entity.QualityGroupType;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityChildInfo;
import com.elvoro.view.contents.play.toolbar.dialog.entity.UIQualityGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom quality dialog (layout liveview_custom_quality): an expandable list of the quality
 * groups, whose open group lists its values with a check at the chosen one, and a waiting overlay
 * while the channel's abilities load. Each pick is reported at once; confirm reports (null, null)
 * so the owner applies what was picked.
 */
public class QualityCustomDialogViewHandler extends BaseDialogViewHandler<FrameLayout> implements IQualityCustomDialogViewHandler {

    private ExpandableListView mListView;
    private View mWaitingView;
    /**
     * Holds the very group objects passed to addData, not copies, so selections made here also
     * show in the caller's objects.
     */
    private final List<UIQualityGroupInfo> mGroupList = new ArrayList<>();
    private QualityAdapter mAdapter;
    private OnSelectedResultListener mOnSelectedResultListener;

    public QualityCustomDialogViewHandler(@NonNull FrameLayout rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        mListView = (ExpandableListView) findViewById(R.id.custom_quality_list);
        mWaitingView = findViewById(R.id.custom_quality_waiting);
        LoadingView loadingView = (LoadingView) findViewById(R.id.loading_view);
        // The waiting overlay's loading view gets a black swap renderer.
        loadingView.setLoadingRenderer(new SwapLoadingRenderer.Builder(mContext).setColor(Color.BLACK).build());
        mAdapter = new QualityAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners() {
        // Returning true consumes the click, so the list does not toggle the group; returning
        // false lets the list open or close it.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A disabled group cannot be opened.
                return !mGroupList.get(groupPosition).isEnabled();
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                UIQualityGroupInfo group = mGroupList.get(groupPosition);
                // childPosition counts only visible values, so the child comes from the adapter
                // rather than straight from getChildList.
                UIQualityChildInfo child = mAdapter.getChild(groupPosition, childPosition);
                // Marks the picked value and clears every other one by identity, hidden values
                // included, so each group keeps exactly one selected value.
                for (UIQualityChildInfo info : group.getChildList()) {
                    info.setIsSelected(info == child);
                }
                // The group row will now show the new value.
                group.setValueTitle(child.getValueName());
                mListView.collapseGroup(groupPosition);
                mAdapter.notifyDataSetChanged();
                if (mOnSelectedResultListener != null) {
                    mOnSelectedResultListener.onSelectedResult(group.getGroupType(), child);
                    // After a stream pick, the listener also gets onChangeStream, following
                    // onSelectedResult.
                    if (group.getGroupType() == QualityGroupType.STREAM) {
                        mOnSelectedResultListener.onChangeStream(child);
                    }
                }
                // True marks the click as handled.
                return true;
            }
        });
    }

    @Override
    protected void initDefaultData() {
        // mDialog comes from the base class; it shows mRootView under the custom quality title.
        mDialog = new CustomDialog.Builder(mContext)
                .setTitle(R.string.kQualityCustom)
                .setContentView(mRootView)
                .setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnSelectedResultListener != null) {
                            // (null, null) marks the confirm, as distinct from the per-value
                            // reports sent by onChildClick.
                            mOnSelectedResultListener.onSelectedResult(null, null);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.kCancel, null)
                .create();
    }

    private void runOnUi(Runnable runnable) {
        // Always posts, even on the main thread, so the change applies only after the caller
        // returns.
        mHandler.post(runnable);
    }

    @Override
    public void addData(final List<UIQualityGroupInfo> data) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mGroupList.clear();
                if (data != null) {
                    // A null list leaves the dialog empty.
                    mGroupList.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void clearData() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mGroupList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showWaiting() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mWaitingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideWaiting() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mWaitingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setOnSelectedResultListener(OnSelectedResultListener listener) {
        mOnSelectedResultListener = listener;
    }

    /**
     * Group rows read "title: chosen value"; only visible values are listed.
     */
    private class QualityAdapter extends BaseExpandableListAdapter {

        /**
         * Builds a fresh list on every call, in getChildList order; getChildrenCount and getChild
         * both use it, so their positions agree.
         */
        private List<UIQualityChildInfo> getVisibleChildren(int groupPosition) {
            List<UIQualityChildInfo> visible = new ArrayList<>();
            for (UIQualityChildInfo child : mGroupList.get(groupPosition).getChildList()) {
                if (child.isVisible()) {
                    visible.add(child);
                }
            }
            return visible;
        }

        @Override
        public int getGroupCount() {
            return mGroupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return getVisibleChildren(groupPosition).size();
        }

        @Override
        public UIQualityGroupInfo getGroup(int groupPosition) {
            return mGroupList.get(groupPosition);
        }

        @Override
        public UIQualityChildInfo getChild(int groupPosition, int childPosition) {
            return getVisibleChildren(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The position among the visible values; ids are declared unstable.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
            UIQualityGroupInfo group = getGroup(groupPosition);
            // A missing value title shows as an empty value after the colon.
            String value = group.getValueTitle() == null ? "" : group.getValueTitle();
            view.setText(group.getGroupTitle() + ": " + value);
            // A disabled group's row is drawn disabled, and onGroupClick keeps it closed.
            view.setEnabled(group.isEnabled());
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The platform single-choice row is a CheckedTextView, whose check mark shows the
            // selected value.
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
            UIQualityChildInfo child = getChild(groupPosition, childPosition);
            view.setText(child.getValueName());
            view.setChecked(child.isSelected());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
