/*
 * Holds one picture or video entry's type, file name, path, thumbnail URL, display date and
 * timestamp, plus a selection flag, and orders entries by timestamp through compareByTime.
 */
package com.elvoro.module.entity;

/**
 * Local or remote picture or video entry; selected starts false.
 */
public class MediaFile{

    private String date;
    private long timeStamp;
    private String filePath;
    private MediaType type;
    private String fileName;
    private boolean selected;
    private String thumbnailUrl;

    /**
     * Leaves every field null, zero or false until the setters fill them.
     */
    public MediaFile(){}
    public MediaFile(MediaType type, String name, String filePath, String thumbnailUrl, String date, long timeStamp) {
        this.type = type;
        fileName = name;
        this.filePath = filePath;
        this.thumbnailUrl = thumbnailUrl;
        this.date = date;
        this.timeStamp = timeStamp;
    }

    public void setTimeStamp(long v) { timeStamp = v; }
    public void setType(MediaType v) { type = v; }
    public void setFileName(String v) { fileName = v; }
    public void setSelected(boolean v) { selected = v; }
    public String getFileName() { return fileName; }
    public void setFilePath(String v) { filePath = v; }
    public String getFilePath() { return filePath; }
    public void setThumbnailUrl(String v) { thumbnailUrl = v; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setDate(String v) { date = v; }
    public long getTimeStamp() { return timeStamp; }
    public String getDate() { return date; }
    public boolean isSelected() { return selected; }

    /**
     * Compares with branches rather than subtracting the two longs, so timestamps far apart cannot
     * overflow into the wrong sign; for example, 5 against 9 gives -1, and sorting with it puts
     * the oldest entries first. media must be non-null.
     */
    public int compareByTime(MediaFile media) {
        if (timeStamp < media.timeStamp) {
            return -1;
        } else if (timeStamp > media.timeStamp) {
            return 1;
        } else {
            return 0;
        }
    }


    public enum MediaType {
        PICTURE,
        VIDEO;
    }
    public MediaType getType(){return type;}
}
