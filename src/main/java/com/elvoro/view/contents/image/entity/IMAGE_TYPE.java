package com.elvoro.view.contents.image.entity;

/**
 * The kind of media an image entry holds: a picture or a video.
 */
public enum IMAGE_TYPE {
    PICTURE,
    VIDEO
}
