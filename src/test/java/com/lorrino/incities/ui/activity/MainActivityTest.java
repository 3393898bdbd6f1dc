package com.lorrino.incities.ui.activity;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityTest extends AppTest {

    @Test
    public void startStoresThePlaceAndDeviceAndShowsOneTabPerCategory() throws Exception {
        MainActivity activity = startApp();

        SharedPreferences prefs = GlobalUtils.getPreference(activity);
        assertNotNull(prefs.getString("device_id", null));
        assertNotNull(prefs.getString(activity.getString(R.string.cityName), null));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
