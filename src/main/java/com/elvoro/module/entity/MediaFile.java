package com.elvoro.module.entity;

/**
 * Local or remote picture or video entry; downloaded starts false.
 */
public class MediaFile{

    private String remoteUrl;
    private long timeStamp;
    private String filePath;
    private MediaType type;
    private String fileName;
    private boolean downloaded;
    private String thumbnailUrl;

    /**
     * No-argument constructor leaves every field null, 0 or false until set.
     */
    public MediaFile(){}
    public MediaFile(MediaType type, String name, String filePath, String thumbnailUrl, String remoteUrl, long timeStamp) {
        this.type = type;
        fileName = name;
        this.filePath = filePath;
        this.thumbnailUrl = thumbnailUrl;
        this.remoteUrl = remoteUrl;
        this.timeStamp = timeStamp;
    }

    public void setTimeStamp(long v) { timeStamp = v; }
    public void setType(MediaType v) { type = v; }
    public void setFileName(String v) { fileName = v; }
    public void setDownloaded(boolean v) { downloaded = v; }
    public String getFileName() { return fileName; }
    public void setFilePath(String v) { filePath = v; }
    public String getFilePath() { return filePath; }
    public void setThumbnailUrl(String v) { thumbnailUrl = v; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setRemoteUrl(String v) { remoteUrl = v; }
    public long getTimeStamp() { return timeStamp; }
    public String getRemoteUrl() { return remoteUrl; }
    public boolean isDownloaded() { return downloaded; }

    /**
     * Compares explicitly instead of subtracting, so large long gaps cannot overflow into a wrong
     * sign.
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
