package com.elvoro.dao.model;

/**
 * Bookmark row of table bookmarkinfo; ChannelGroup and BookmarkDao fill it.
 */
public class PlayWindowInfo {
    private long id;
    private String name;
    private int level;
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
