/*
 * Fields are private with no accessors, so Gson fills them by reflection from the keys named in
 * SerializedName.
 */
package com.elvoro.module.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped paging block ("page") of a cloud list response: the requested page start and size
 * and the total number of entries.
 */
public class Channel2 {
    @SerializedName("pageStart")
    private int pageStart;

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("total")
    private int total;
}
