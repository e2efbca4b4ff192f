/*
 * Contract for a toolbar that acts on the selected media entries, with delete and share callbacks.
 */
package com.elvoro.view.contents.image.toolbar;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;
import com.elvoro.view.contents.image.entity.UIImageChildInfo;

import java.util.List;

public interface IImageManagerToolbarViewHandler extends IOutBaseUIViewHandler {
    public List<UIImageChildInfo> getSelectedChildInfoList();

    public void setOnDeleteClickListener(OnClickListener onDeleteClickListener);

    public void setOnShareClickListener(OnClickListener onShareClickListener);

    public void updateToolbarList(List<UIImageChildInfo> selectedChildInfoList);

    /**
     * Callback that receives the selection held by the toolbar at click time.
     */
    public interface OnClickListener{
        public void onClick(List<UIImageChildInfo> selectedChildInfoList);
    }
}
