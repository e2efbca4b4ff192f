/*
 * New-feature screen view-handler type; adds nothing beyond the base activity handler contract.
 */
package com.elvoro.view.loading;

import com.elvoro.core.base.view.IBaseActivityViewHandler;

public interface INewFeatureHandler extends IBaseActivityViewHandler{
}
