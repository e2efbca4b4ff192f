/*
 * Gson maps the JSON keys data, code, msg and page onto items, code, message and page. When a key
 * is absent, the field keeps its default (an empty list, -1, an empty string, or null for page).
 */
package com.elvoro.module.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 萤石调用接口统一返回格式
 *
 */
public class ApiResponse {
    @SerializedName("data")
    private ArrayList<DeviceNetworkInfo> items = new ArrayList<>();

    @SerializedName("code")
    private int code = -1;

    @SerializedName("msg")
    private String message = "";

    @SerializedName("page")
    private Channel2 page;

    public Channel2 getPage() {
        return this.page;
    }

    public ArrayList<DeviceNetworkInfo> getItems() {
        return this.items;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }
}
