package com.elvoro.module.business.display;

/**
 * 放大区域: the source or target region of a digital zoom.
 */
public class ZoomRegion extends Region {
}
