/*
 * Loads the region list once per process: the first getAreaList call parses the raw JSON resource
 * with Gson into AreaInfo objects and caches them, and later calls copy the cache. Both methods
 * are synchronized, so concurrent first calls load only once.
 */
package com.elvoro.module.data.region;

import android.content.res.Resources;

import com.elvoro.core.utils.Z;
import com.elvoro.module.entity.AreaInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The continents and their countries the user picks the region from, read once from the raw
 * resource region.json (continent code 100-500 and, per country, its DDNS value and cloud code).
 */
public class RegionManager {
    private static final String TAG = "RegionManager";
    private static final String RESOURCE_NAME = "region";

    private static RegionManager instance;

    /**
     * Null only before the first load; a failed read caches an empty list, so it is not retried.
     */
    private ArrayList<AreaInfo> areaList = null;

    private RegionManager() {
    }

    public static synchronized RegionManager getInstance() {
        if (instance == null) {
            instance = new RegionManager();
        }
        return instance;
    }

    /**
     * Returns a copy; an unreadable resource gives an empty list.
     */
    public synchronized ArrayList<AreaInfo> getAreaList() {
        if (areaList == null) {
            areaList = load();
        }
        // Shallow copy: callers can change the list freely, but the AreaInfo objects are shared
        // with the cache.
        return new ArrayList<>(areaList);
    }

    private ArrayList<AreaInfo> load() {
        ArrayList<AreaInfo> list = null;
        try {
            Resources resources = Z.app().getResources();
            // A missing resource gives id 0, and openRawResource then throws into the catch below.
            int id = resources.getIdentifier(RESOURCE_NAME, "raw", Z.app().getPackageName());
            InputStream in = resources.openRawResource(id);
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                list = new Gson().fromJson(reader, new TypeToken<ArrayList<AreaInfo>>() {
                }.getType());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Z.log().e(TAG, "region data unreadable: " + e.getMessage());
        }
        // Gson gives null for an empty document, and that case also ends as an empty list.
        return list == null ? new ArrayList<AreaInfo>() : list;
    }
}
