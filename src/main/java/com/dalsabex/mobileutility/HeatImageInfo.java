package com.dalsabex.mobileutility;

/**
 * One heat-map entry read from a picture by MobileUtility.getHeatInfo. No caller reads its fields
 * yet.
 */
public class HeatImageInfo {
}
