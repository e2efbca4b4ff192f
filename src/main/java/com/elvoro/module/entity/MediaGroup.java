/*
 * Groups media files under one date label and keeps the caller's list by reference, so later
 * changes to that list show through getFiles and getFileCount.
 */
package com.elvoro.module.entity;

import java.util.ArrayList;
import java.util.List;

public class MediaGroup {
    private String dateLabel;
    private List<MediaFile> files;

    public MediaGroup(String dateLabel, List<MediaFile> files) {
        this.dateLabel = dateLabel;
        this.files = files;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public List<MediaFile> getFiles() {
        return files;
    }

    /**
     * Builds a new one-element list holding a plain Object on every call; its contents do not
     * depend on the files.
     */
    public List<Object> newPlaceholderList() {
        List<Object> placeholderList = new ArrayList<>();
        placeholderList.add(new Object());
        return placeholderList;
    }

    public int getFileCount() {
        return files.size();
    }
}
