/*
 * Drives a toolbar with share and delete image buttons that act on the current selection.
 * updateToolbarList stores the selection and enables both buttons only when it is non-empty. A
 * share click passes the selection to the share listener at once. A delete click first opens a
 * confirmation dialog and calls the delete listener only when the user confirms. initViews must
 * find the buttons before initListeners or updateToolbarList use them.
 */
package com.elvoro.view.contents.image.toolbar;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoro.core.base.view.BaseViewHandler;
import com.elvoro.view.R;
import com.elvoro.view.common.dialog.widget.CustomDialog;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;

import java.util.List;

public class ImageManagerToolbarViewHandler extends BaseViewHandler<LinearLayout>
implements IImageManagerToolbarViewHandler {
    private ImageView mDeleteImg;
    private IImageManagerToolbarViewHandler.OnClickListener mOnDeleteClickListener;
    private IImageManagerToolbarViewHandler.OnClickListener mOnShareClickListener;
    private List<UIImageChildInfo> mSelectedChildInfoList;
    private ImageView mShareImg;

    public ImageManagerToolbarViewHandler(@NonNull LinearLayout view) {
        super(view);
    }

    /**
     * The dialog is built fresh on each delete click; cancelling closes it without calling the
     * listener.
     */
    private void createAndShowAgainSureDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // The prompt is the delete string from the resources with "?" added.
        String msg = getResources().getString(R.string.kConformDelete)+"?";
        builder.setTitle(R.string.kPrompt).setMessage(msg).
        setPositiveButton(R.string.kConfirm,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mOnDeleteClickListener != null){
                    // Reads the selection when the user confirms, so an update while the dialog is
                    // open changes what is passed.
                    mOnDeleteClickListener.onClick(mSelectedChildInfoList);
                }
            }
        }).setNegativeButton(R.string.kCancel,null).show();
    }

    private void setAllEnabled(boolean isEnabled) {
        mShareImg.setEnabled(isEnabled);
        this.mDeleteImg.setEnabled(isEnabled);
    }

    public List<UIImageChildInfo> getSelectedChildInfoList() {
        return this.mSelectedChildInfoList;
    }

    /**
     * If no listener has been set, share clicks do nothing, while delete clicks still open the
     * dialog.
     */
    protected void initListeners() {
        this.mShareImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnShareClickListener != null) {
                    mOnShareClickListener.onClick(mSelectedChildInfoList);
                }
            }
        });
        this.mDeleteImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createAndShowAgainSureDialog();
            }
        });
    }

    protected void initViews() {
        this.mShareImg = ((ImageView) findViewById(R.id.share_img));
        this.mDeleteImg = ((ImageView) findViewById(R.id.delete_img));
    }

    public void setOnDeleteClickListener(IImageManagerToolbarViewHandler.OnClickListener onDeleteClickListener) {
        this.mOnDeleteClickListener = onDeleteClickListener;
    }

    public void setOnShareClickListener(IImageManagerToolbarViewHandler.OnClickListener onShareClickListener) {
        this.mOnShareClickListener = onShareClickListener;
    }

    /**
     * A null or empty list disables both buttons, and the list is still stored by reference as
     * given, including null.
     */
    public void updateToolbarList(List<UIImageChildInfo> selectedChildInfoList) {
        if ((selectedChildInfoList != null) && (!selectedChildInfoList.isEmpty())) {
            setAllEnabled(true);
        } else {
            setAllEnabled(false);
        }
        this.mSelectedChildInfoList = selectedChildInfoList;
    }
}
