/*
 * Drives the alarm message list screen: it finds the list, the empty-state layout and the loading
 * overlay, and builds the two delete confirmation dialogs and the linkage dialog. User gestures go
 * out through listener fields that the caller sets: refresh, load more, item click, delete one and
 * delete all. The caller sends data back through initCloudMessageList, notifyChangeData,
 * ChangeReadStatus and the visibility setters. The adapter is created on the first
 * initCloudMessageList and reused after that. mIndex carries the long-pressed position from the
 * long press to the delete dialog's confirm button.
 */
package com.elvoro.view.contents.alarm;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.core.base.view.BaseFragmentViewHandler;
import com.elvoro.core.utils.AppUtils;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.outInter.entity.UICloudMessage;
import com.elvoro.view.outInter.enumeration.MENU_ITEM_TYPE;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class AlarmManagerFragmentViewHandler extends BaseFragmentViewHandler<LinearLayout> implements IAlarmManagerFragmentViewHandler {

    private static final String TAG = "AlarmManagerFragmentViewHandler";

    private static LinearLayoutManager mLayoutManager;
    private PullLoadMoreRecyclerView mAlarmListView;
    private LinearLayout mLinkageDialogContentView;
    private RelativeLayout mNoAlarmInfoLayout;
    private CustomDialog mDeleteDialog, mDeleteAllDialog;
    private FrameLayout mLoadingView;

    private IAlarmManagerFragmentViewHandler.OnCloudMessageItemClickListener mOnCloudMessageItemClickListener;
    private IAlarmManagerFragmentViewHandler.OnCloudMessageItemLongClickListener mOnCloudMessageItemLongClickListener;
    private IAlarmManagerFragmentViewHandler.OnGetMoreAlarmListListener mOnGetMoreAlarmListListener;
    private IAlarmManagerFragmentViewHandler.OnrefreshAlarmListListener mOnrefreshAlarmListListener;
    private IAlarmManagerFragmentViewHandler.OnDeleteConfirmClickListener mOnDeleteConfirmClickListener;
    private IAlarmManagerFragmentViewHandler.OnDeleteAllConfirmClickListener mOnDeleteAllConfirmClickListener;

    private AlarmMsgLinkageDlgViewHandler mAlarmMsgLinkageDlgViewHandler;

    private CloudMessageListAdapter mAlarmListAdapter;
    private boolean mIsLoading = false;
    private int mIndex;

    private Handler handler = new Handler();
    int lastVisibleItemPosition;

    @Override
    protected void initSubViewHandler() {
        // mLinkageDialogContentView is inflated in initViews, not looked up in the fragment
        // layout, so this call needs initViews to have run first or the sub handler receives null.
        mAlarmMsgLinkageDlgViewHandler = createSubViewHandler(AlarmMsgLinkageDlgViewHandler.class, mLinkageDialogContentView);
    }

    @Override
    protected void initListeners() {
        mAlarmListView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh reaches the caller only when f() returns false, a listener is set and
                // mIsLoading is false; otherwise the pull gesture is dropped.
                if (!mAlarmListView.f()) {
                    if (mOnrefreshAlarmListListener != null && !mIsLoading) {
                        mOnrefreshAlarmListListener.refreshAlarmList();
                    }
                }
            }

            @Override
            public void onLoadMore() {
                AppUtils.log().i("上拉加载更多");
                // Unlike refresh, load-more skips the mIsLoading check; the list's load-more state
                // is ended separately through setPullLoadMoreCompleted.
                if (mOnGetMoreAlarmListListener != null) {
                    mOnGetMoreAlarmListListener.getMoreAlarmList();
                }
            }
        });
    }

    @Override
    public MENU_ITEM_TYPE getCurrMenuItemType() {
        return MENU_ITEM_TYPE.MENU_ALARM;
    }

    @Override
    public IAlarmMsgLinkageDlgViewHandler getLinkageDialogViewHandler() {
        return mAlarmMsgLinkageDlgViewHandler;
    }

    @Override
    protected void initViews() {
        mNoAlarmInfoLayout = (RelativeLayout) findViewById(R.id.hint_img_row);
        mAlarmListView = (PullLoadMoreRecyclerView) findViewById(R.id.alarm_list);
        // A vertical, non-reversed layout, so item 0 sits at the top.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        mAlarmListView.getRecyclerView().setLayoutManager(layoutManager);
        mLayoutManager = new LinearLayoutManager(mContext);
        // Inflated with no parent, so the view stays outside the fragment's layout and serves only
        // as content for the linkage dialog sub handler.
        mLinkageDialogContentView = (LinearLayout) View.inflate(mContext, R.layout.alarm_linkage_dialog, null);
        mLoadingView = (FrameLayout) findViewById(R.id.cloud_message_loading);
        mAlarmListView.setFooterViewText("Loading...");
        // Both dialogs are built once here and reused by the show methods, so they exist before
        // any long press can trigger them.
        createDeleteDialog();
    }

    private void createDeleteDialog() {
        // The Cancel handlers here and below are empty, so Cancel runs no code in this class.
        mDeleteAllDialog = new CustomDialog.Builder(mContext).setTitle(R.string.kPrompt)
                .setMessage(R.string.kClearAlarmInformation).setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnDeleteAllConfirmClickListener != null) {
                    mOnDeleteAllConfirmClickListener.onClick();
                }
            }
        }).create();
        mDeleteDialog = new CustomDialog.Builder(mContext).setTitle(R.string.kPrompt)
                .setMessage(getResources().getString(R.string.kConformDelete) + "?").setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnDeleteConfirmClickListener != null) {
                            // mIndex is read at confirm time, so it holds the position from the
                            // most recent long press, assigned in the long-click handler.
                            mOnDeleteConfirmClickListener.onClick(mIndex);
                        }
                    }
                }).create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getResourceId() {
        return R.layout.alarm_manager_fragment;
    }

    @Override
    public void setNoAlarmInfoLayoutVisibility(boolean show) {
        // GONE rather than INVISIBLE, so the hidden hint takes no layout space.
        mNoAlarmInfoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPullLoadMoreCompleted() {
        // The background task only sleeps for 1000 ms, and onPostExecute then calls e() on the UI
        // thread, so the list's completion step runs about a second after this call.
        // THREAD_POOL_EXECUTOR keeps it from queueing behind other AsyncTasks on the default
        // serial executor.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                mAlarmListView.e();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setOnGetMoreAlarmListListener(OnGetMoreAlarmListListener listener) {
        this.mOnGetMoreAlarmListListener = listener;
    }

    @Override
    public void setOnrefreshAlarmListListener(OnrefreshAlarmListListener listener) {
        this.mOnrefreshAlarmListListener = listener;
    }

    @Override
    public void setOnCloudMessageItemClickListener(OnCloudMessageItemClickListener listener) {
        this.mOnCloudMessageItemClickListener = listener;
    }

    @Override
    public void setCloudMessageItemLongClickListener(OnCloudMessageItemLongClickListener listener) {
        this.mOnCloudMessageItemLongClickListener = listener;
    }

    @Override
    public void setOnDeleteConfirmClickListener(OnDeleteConfirmClickListener listener) {
        this.mOnDeleteConfirmClickListener = listener;
    }

    @Override
    public void setOnDeleteAllConfirmClickListener(OnDeleteAllConfirmClickListener listener) {
        this.mOnDeleteAllConfirmClickListener = listener;
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        mAlarmListView.setRefreshing(isRefresh);
    }

    @Override
    public void notifyChangeData() {
        // This is a no-op until initViews has set the list and the first initCloudMessageList has
        // created the adapter.
        if (mAlarmListView != null && mAlarmListAdapter != null) {
            // View.post runs the notification on the UI thread's queue, after the work that is
            // currently running there.
            mAlarmListView.post(new Runnable() {
                @Override
                public void run() {
                    mAlarmListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void ChangeReadStatus(final int position) {
        // The same null guard as notifyChangeData applies, so calls made before the adapter exists
        // are dropped.
        if (mAlarmListView != null && mAlarmListAdapter != null) {
            mAlarmListView.post(new Runnable() {
                @Override
                public void run() {
                    // The position is handed to the adapter unchanged, then the whole list is
                    // redrawn instead of a single item.
                    mAlarmListAdapter.setMessageRead(position);
                    mAlarmListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void initCloudMessageList(List<UICloudMessage> messageList) {
        // The adapter and its three callbacks are set up only on the first call; later calls skip
        // this block and only replace the data.
        if (mAlarmListAdapter == null) {
            mAlarmListAdapter = new CloudMessageListAdapter(mContext, messageList);
            mAlarmListView.setAdapter(mAlarmListAdapter);
            mAlarmListAdapter.setOnRecyclerViewItemClickListener(new CloudMessageListAdapter.OnCloudMessageItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mOnCloudMessageItemClickListener != null) {
                        mOnCloudMessageItemClickListener.onAlarmItemClick(position);
                    }
                }
            });

            mAlarmListAdapter.setOnRecyclerViewItemLongClickListener(new CloudMessageListAdapter.OnCloudMessageItemLongClickListener() {
                @Override
                public void onItemLongClick(int postion) {
                    if (mOnCloudMessageItemClickListener != null) {
                        // The long-pressed position is kept so the delete dialog's confirm handler
                        // can pass it on.
                        mIndex = postion;
                        showConfirmDeleteDialog();
                    }
                }
            });

            mAlarmListAdapter.setOnLinkImageClickListener(new CloudMessageListAdapter.OnLinkImageClickListener() {
                @Override
                public void onImageClick(int position, UICloudMessage uiCloudMessage) {
                    // An image tap is first reported as an item click, then the linkage dialog is
                    // filled with that message and shown.
                    mOnCloudMessageItemClickListener.onAlarmItemClick(position);
                    mAlarmMsgLinkageDlgViewHandler.setMessageContent(uiCloudMessage);
                    mAlarmMsgLinkageDlgViewHandler.show();
                }
            });
        }
        // On the first call the same list goes to both the constructor and setData; on later calls
        // this replaces the adapter's data.
        mAlarmListAdapter.setData(messageList);
        // The change is posted through notifyChangeData rather than notified directly, so the
        // redraw happens on the UI thread.
        notifyChangeData();
    }

    @Override
    public void showConfirmDeleteDialog() {
        mDeleteDialog.show();
    }

    @Override
    public void showConfirmDeleteAllDialog() {
        mDeleteAllDialog.show();
    }

    @Override
    public void showOrHideWaitingDialog(boolean show) {
        // The loading overlay uses GONE when hidden, so it takes no space and does not cover the
        // list.
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

}
