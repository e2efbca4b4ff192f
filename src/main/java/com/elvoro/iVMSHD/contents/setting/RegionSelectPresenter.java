/*
 * Builds and caches a sorted list of continents, each holding its sorted countries, from
 * RegionManager's area data, and answers lookups on that list by country value and oblatix code.
 * One shared instance comes from getInstance. createListData rebuilds the list in place while
 * holding a lock on the list object itself, and the methods that scan the whole list take the same
 * lock. setSelectedCountry marks entries on the cached list; a later rebuild puts new entry
 * objects in place of the marked ones.
 */
package com.elvoro.iVMSHD.contents.setting;

import com.elvoro.core.base.presenter.BaseActivityPresenter;
import com.elvoro.module.data.region.RegionManager;
import com.elvoro.module.entity.AreaInfo;
import com.elvoro.module.entity.CountryInfo;
import com.elvoro.view.outInter.entity.UIHikContinent;
import com.elvoro.view.outInter.entity.UIHikCountry;

import java.util.ArrayList;
import java.util.Collections;

public class RegionSelectPresenter extends BaseActivityPresenter {
    /**
     * Created lazily on first getInstance call; the synchronized getter keeps two threads from
     * creating separate instances.
     */
    private static RegionSelectPresenter mInstance = null;
    /**
     * Final, so the same object serves as the lock and as the list callers receive; only its
     * contents change on a rebuild.
     */
    private final ArrayList<UIHikContinent> mContinentList = new ArrayList<UIHikContinent>();

    public static synchronized RegionSelectPresenter getInstance() {
        if (mInstance == null) {
            mInstance = new RegionSelectPresenter();
        }

        return mInstance;
    }

    public void createListData() {
        synchronized (mContinentList) {
            // Clearing first keeps repeated rebuilds from appending duplicate continents.
            mContinentList.clear();

            for (AreaInfo area : RegionManager.getInstance().getAreaList()) {
                ArrayList<UIHikCountry> config = new ArrayList<UIHikCountry>();

                for (CountryInfo countryInfo : area.getCountries()) {
                    UIHikCountry country = new UIHikCountry(countryInfo.getValue(), countryInfo.getName(),
                            countryInfo.getOblatixCode());
                    config.add(country);
                }

                // Sorts by UIHikCountry's natural ordering, the same way the continents are sorted
                // below.
                Collections.sort(config);

                UIHikContinent continent = new UIHikContinent(area.getAreaCode(), config);
                mContinentList.add(continent);
            }

            Collections.sort(mContinentList);
        }

    }

    public ArrayList<UIHikContinent> getContinentList() {
        // Rebuilds on every call and returns the live list rather than a copy, so a later rebuild
        // changes what earlier callers hold.
        createListData();
        synchronized (mContinentList) {
            return mContinentList;
        }
    }

    @Override
    protected void initData() {
        createListData();
    }

    @Override
    protected void initListener() {
    }

    /**
     * Matches on both country value and oblatix code, because one value can appear with several
     * codes.
     */
    public UIHikCountry querCountryWithOblatixCode(UIHikContinent con, int querCountry, int oblatixCode) {
        // Scans only the given continent and takes no lock.
        for (UIHikCountry country : con.getCountryList()) {
            if (country.getOblatixCode() == oblatixCode && querCountry == country.getValue()) {
                return country;
            }
        }
        return null;
    }

    public UIHikContinent queryContinent(int value) {
        // Builds the list only when it is empty. After that, the first continent, in sorted order,
        // that contains any country with this value wins, whatever that country's oblatix code is.
        if (mContinentList == null || mContinentList.size() == 0) {
            createListData();
        }

        synchronized (mContinentList) {
            for (UIHikContinent continent : mContinentList) {
                for (UIHikCountry country : continent.getCountryList()) {
                    if (country.getValue() == value) {
                        return continent;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Unlike queryContinent, this does not build the list, so it returns null until createListData
     * has run. It matches on value alone and returns the first hit.
     */
    public UIHikCountry queryCountry(int ddnsValue) {
        synchronized (mContinentList) {
            for (UIHikContinent continent : mContinentList) {
                for (UIHikCountry country : continent.getCountryList()) {
                    if (ddnsValue == country.getValue()) {
                        return country;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lookup limited to one continent; the first country with this value is returned, whatever its
     * oblatix code.
     */
    public UIHikCountry queryCountry(UIHikContinent con, int ddnsValue) {
        for (UIHikCountry country : con.getCountryList()) {
            if (country.getValue() == ddnsValue) {
                return country;
            }
        }
        return null;
    }

    /**
     * Exactly the entries matching both the ddns value and the oblatix code are marked selected; all
     * others are cleared.
     */
    public void setSelectedCountry(int ddnsValue, int oblatixCountryValue) {
        synchronized (mContinentList) {
            for (UIHikContinent continent : mContinentList) {
                for (UIHikCountry country : continent.getCountryList()) {
                    if (country.getValue() == ddnsValue && country.getOblatixCode() == oblatixCountryValue) {
                        country.setSelected(true);
                    } else {
                        country.setSelected(false);
                    }
                }
            }
        }

    }

}
