/*
 * Plain holder of one saved window layout's id, name, layout and screen index, with a getter and a
 * setter per field and no checks of its own.
 */
package com.elvoro.dao.model;

/**
 * Bookmark row of table bookmarkinfo; ChannelGroup and BookmarkDao fill it.
 */
public class PlayWindowInfo {
    /**
     * Stays zero until setId assigns it.
     */
    private long id;
    private String name;
    /**
     * Stored exactly as given; no range is enforced here.
     */
    private int layout;
    private int screenIndex;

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

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }
}
