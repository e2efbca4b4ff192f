/*
 * Declares the calls that set a split-screen page indicator's total page count, current page
 * number, or its whole text.
 */
package com.elvoro.view.contents.play.indicator;

import com.elvoro.core.base.view.IOutBaseUIViewHandler;

public interface ISplitScreenIndicatorViewHandler extends IOutBaseUIViewHandler{

    void setIndicatorAllScreenPage(int allScreenPage);

    void setIndicatorCurrScreenPage(int currScreenPage);

    void setIndicatorText(String indicatorText);
}
