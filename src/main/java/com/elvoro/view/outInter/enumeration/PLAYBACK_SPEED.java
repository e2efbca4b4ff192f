/*
 * Speeds are declared from slowest to fastest, each with a display label. last and next step one
 * ordinal and clamp at the ends, so ONE.next() is DOUBLE while SIXTEENFOLD.next() and
 * SIXTEENTH.last() return themselves. This means declaration order is the speed order.
 */
package com.elvoro.view.outInter.enumeration;

public enum PLAYBACK_SPEED
{
    SIXTEENTH("1/16X"),
    
    OKTA("1/8X"),
    
    QUARTER("1/4X"),
    
    HALF("1/2X"),
    
    ONE("1X"),
    
    DOUBLE("2X"),
    
    FOURFOLD("4X"),
    
    EIGHTFOLD("8X"),
    
    SIXTEENFOLD("16X");
    
    public String value;
    
    PLAYBACK_SPEED(final String v)
    {
        this.value = v;
    }
    
    public PLAYBACK_SPEED last()
    {
        int o = this.ordinal();
        return o > 0 ? values()[o - 1] : this;
    }
    
    public PLAYBACK_SPEED next()
    {
        int o = this.ordinal();
        return o < values().length - 1 ? values()[o + 1] : this;
    }
    
}
