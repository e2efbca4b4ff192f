/*
 * Holds eight float settings that PlayController.setFisheyeParam hands to its player. The defaults
 * are 0 for startX, startY and rotation, 1 for both scales, 0.005 for threshold, 0.6 for ratio and
 * 0.5 for level. Each value has its own getter and setter, and setAll overwrites all eight at
 * once.
 */
package com.elvoro.module.business.display;

public class VideoParams {
    private float startX = 0.0f;
    private float startY = 0.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotation = 0f;
    private float threshold = 0.005f;
    private float ratio = 0.6f;
    private float level = 0.5f;

    public float getStartX() {
        return startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    /**
     * Arguments follow the field declaration order; since all eight are floats, swapped arguments
     * still compile and land in the wrong fields.
     */
    public void setAll(float startX, float startY, float scaleX, float scaleY, float rotation, float threshold, float ratio, float level) {
        this.startX = startX;
        this.startY = startY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.threshold = threshold;
        this.ratio = ratio;
        this.level = level;
    }

    public float getStartY() {
        return startY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }
}
