/*
 * Reads the region list through RegionManager and RegionSelectPresenter. It checks the continent
 * count, then finds a country whose cloud code equals its value, and finally an entry in another
 * continent whose cloud code differs from its value.
 */
package com.elvoro.module.data.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elvoro.core.CoreApplication;
import com.elvoro.iVMSHD.contents.setting.RegionSelectPresenter;
import com.elvoro.view.outInter.entity.UIHikContinent;
import com.elvoro.view.outInter.entity.UIHikCountry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The region list the country picker and LoadingActivity read comes from the raw resource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class RegionManagerTest {
    @Test
    public void continentsAndCountriesAreRead() {
        assertEquals(5, RegionManager.getInstance().getAreaList().size());

        // The same value, 248, is passed first to find the continent and then to find the country
        // inside that continent.
        UIHikContinent continent = RegionSelectPresenter.getInstance().queryContinent(248);
        assertNotNull(continent);
        UIHikCountry country = RegionSelectPresenter.getInstance().queryCountry(continent, 248);
        assertNotNull(country);
        // For this entry, getValue and getOblatixCode both give 248.
        assertEquals(248, country.getValue());
        assertEquals(248, country.getOblatixCode());

        // The "others" entry of America keeps its own cloud code.
        UIHikCountry others = RegionSelectPresenter.getInstance()
                .queryCountry(RegionSelectPresenter.getInstance().queryContinent(324), 324);
        assertEquals(350, others.getOblatixCode());
    }
}
