/*
 * Lets a caller set all four edges of a ZoomRegion in one call, through Region.set.
 */
package com.elvoro.module.business.display;

/**
 * 自定义矩形: a zoom region filled from a view rectangle.
 */
public class CustomRect extends ZoomRegion {

    public void setRect(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }
}
