/*
 * A named, ordered collection of Window objects. getWindows returns the backing list itself, so
 * additions through either path show up in the other.
 */
package com.elvoro.module.entity;

import java.util.ArrayList;

public class WindowGroup2 {

    private String mName = "";
    private ArrayList<Window> mWindows = new ArrayList<>();
    
    public WindowGroup2(String account) {
        this.mName = account;
    }
    
    public String getName() {
        return mName;
    }
    
    public void addWindow(Window window) {
        mWindows.add(window);
    }
    
    public void setName(String name) {
        this.mName = name;
    }
    
    public ArrayList<Window> getWindows() {
        return mWindows;
    }
    
}
