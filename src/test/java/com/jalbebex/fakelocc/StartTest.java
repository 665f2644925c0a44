package com.jalbebex.fakelocc;

import android.view.View;
import android.widget.TextView;

import com.jalbebex.fakelocc.activity.main.MapLocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** Job 1: the launcher opens the map tab with the online params applied. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mapTabOpensWithOnlineParams() {
        MapLocActivity map = TestApp.startMap().get();

        assertNotNull(FApplication.sParams);
        assertSame(map, FApplication.mapLocFragment);
        // mapbottom5 says ad "1": the ad row shows with its title
        assertEquals(View.VISIBLE, map.findViewById(R.id.lovead).getVisibility());
        assertEquals("查看使用教程", ((TextView) map.findViewById(R.id.adtext)).getText().toString());
        // mainfucoffon "0": the top rows hide and the mock button shows
        assertEquals(View.GONE, map.findViewById(R.id.first_top_view).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.mock).getVisibility());
    }
}
