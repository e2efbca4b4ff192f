/*
 * Holds four float edges, all zero until set writes them together; nothing checks that left lies
 * below right or top below bottom.
 */
package com.elvoro.module.business.display;

/**
 * 显示区域: a rectangle on the play view, given by its edges.
 */
public class Region {
    private float left = 0;
    private float top = 0;
    private float right = 0;
    private float bottom = 0;

    /**
     * Overwrites all four edges at once; there is no setter for a single edge.
     */
    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
