/*
 * Fills a generic three-row pop-up layout: two rows are labelled and wired, and the third is
 * hidden. A tap on a row only reports its COLLECT_TYPE. Nothing here opens the name dialog, so the
 * listener must call showEditTextDialog. That dialog's confirm button hands the trimmed text to
 * OnChangeEditTextDialogListener and waits for OnResultCallback. It closes on null or shows the
 * message as the field's error.
 */
package com.elvoro.view.contents.play.toolbar.pop.favor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.MarqueeTextView;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.common.pop.ICustomPopViewProxy;

/**
 * Pop-up with two rows: add the selected channel to the favourites, or save the windows as a view
 * port; the view port is named in an edit dialog that stays open until the owner accepts the
 * name.
 */
public class CollectFavouritePopViewHandler extends BaseViewHandler<View> implements ICustomPopViewProxy.OnSizeCallback, ICollectFavouritePopViewHandler {

    private MarqueeTextView mFavourite;
    private MarqueeTextView mViewPort;
    private MarqueeTextView mOthers;

    private OnClickFavouriteTypeListener mOnClickFavouriteTypeListener;
    private OnChangeEditTextDialogListener mOnChangeEditTextDialogListener;
    /**
     * Kept so that a second showEditTextDialog call can close the dialog still open.
     */
    private Dialog mEditTextDialog;

    public CollectFavouritePopViewHandler(@NonNull View rootView) {
        super(rootView);
    }

    @Override
    protected void initViews() {
        mFavourite = (MarqueeTextView) findViewById(R.id.one_tv);
        mFavourite.setText(R.string.kMyFavorite);
        mViewPort = (MarqueeTextView) findViewById(R.id.two_tv);
        mViewPort.setText(R.string.kMyBookmark);
        // Only the two collect rows are offered.
        mOthers = (MarqueeTextView) findViewById(R.id.three_tv);
        mOthers.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        mFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchFavouriteType(COLLECT_TYPE.FAVOURITE);
            }
        });
        mViewPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchFavouriteType(COLLECT_TYPE.VIEW_PORT);
            }
        });
    }

    /**
     * With no listener set, the tap is ignored.
     */
    private void dispatchFavouriteType(COLLECT_TYPE type) {
        if (mOnClickFavouriteTypeListener != null) {
            mOnClickFavouriteTypeListener.onClickFavouriteType(type);
        }
    }

    @Override
    public int getCount() {
        // Always 2, which matches the two visible rows. A new COLLECT_TYPE value would add a row
        // to the size with no view behind it.
        return COLLECT_TYPE.values().length;
    }

    @Override
    public Point getItemSize() {
        // The width is six times the text size in pixels. For example, a 40 px text size gives a
        // 240 px row. The height comes from dimens.
        int textWidth = (int) Math.ceil(mFavourite.getTextSize());
        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.tool_bar_pop_item_height);
        return new Point(6 * textWidth, itemHeight);
    }

    @Override
    public void setOnClickFavouriteTypeListener(OnClickFavouriteTypeListener listener) {
        mOnClickFavouriteTypeListener = listener;
    }

    @Override
    public void setOnChangeEditTextDialogListener(OnChangeEditTextDialogListener listener) {
        mOnChangeEditTextDialogListener = listener;
    }

    @Override
    public void showEditTextDialog() {
        // Closes the old dialog first, so only one is open and mEditTextDialog always refers to
        // it.
        if (mEditTextDialog != null && mEditTextDialog.isShowing()) {
            mEditTextDialog.dismiss();
        }
        // A new EditText each time, so the field starts empty.
        final EditText editText = new EditText(getContext());
        editText.setSingleLine(true);
        mEditTextDialog = new CustomDialog.Builder(getContext())
                .setTitle(R.string.kMyBookmark)
                .setContentView(editText)
                .setPositiveButtonNotCancel(R.string.kConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // With no listener, confirm just closes the dialog and saves nothing.
                        if (mOnChangeEditTextDialogListener == null) {
                            dialog.dismiss();
                            return;
                        }
                        // The text is trimmed, so "  Home  " is passed as "Home", and a blank
                        // field is passed as an empty string.
                        mOnChangeEditTextDialogListener.onEditTextChange(editText.getText().toString().trim(),
                                new OnResultCallback() {
                                    @Override
                                    public void onResult(final String errorMsg) {
                                        // Posting lets onResult be answered from any thread, while
                                        // the dialog and field are only touched on mHandler.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (errorMsg == null) {
                                                    dialog.dismiss();
                                                } else {
                                                    // The dialog stays open with the error shown, so the
                                                    // user can edit the name and confirm again.
                                                    editText.setError(errorMsg);
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.kCancel, null)
                .create();
        mEditTextDialog.show();
    }
}
