package com.jalbebex.fakelocc;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.service.MockService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the map tab with the online params applied. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mapTabOpensWithOnlineParams() {
        MapLocActivity map = TestApp.startMap().get();

        // The values checked below come from sParams as it was loaded at start.
        assertNotNull(FApplication.sParams);
        // Points to the newest map instance.
        assertSame(map, FApplication.mapLocActivity);
        // mapbottom5 says ad "1": the ad row shows with its title
        assertEquals(View.VISIBLE, map.findViewById(R.id.lovead).getVisibility());
        assertEquals("查看使用教程", ((TextView) map.findViewById(R.id.adtext)).getText().toString());
        // mainfucoffon "1": both top rows show, the bottom mock button and text hide
        assertEquals(View.VISIBLE, map.findViewById(R.id.first_top_view).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.second_top_view).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.mock).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.mocktext).getVisibility());
    }

    @Test
    public void noOnlineParamsOpensTheMapWithoutAds() {
        FApplication.sParams = null;
        MapLocActivity map = TestApp.startMap().get();

        assertSame(map, FApplication.mapLocActivity);
        // Without params, the map still opens, with the ad row hidden.
        assertEquals(View.GONE, map.findViewById(R.id.lovead).getVisibility());
    }

    @Test
    public void paramZeroHidesTopRowsAndMocksFromTheBottomButton() throws Exception {
        // The stub keeps its JSON in a private field with no setter. The change is made in place
        // before startMap, which builds the map from it.
        Field data = AVObject.class.getDeclaredField("data");
        data.setAccessible(true);
        ((JSONObject) data.get(FApplication.sParams)).put("mainfucoffon", "0");
        MapLocActivity.current_name = null;
        MapLocActivity map = TestApp.startMap().get();

        assertEquals(View.GONE, map.findViewById(R.id.first_top_view).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.second_top_view).getVisibility());
        // With the top rows hidden, the bottom mock button is the way in, after a point is picked.
        LatLng picked = MapTest.pickTiantan((MapView) map.findViewById(R.id.bmapView));
        map.findViewById(R.id.mock).performClick();
        // The toast arrives through the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("已经成功模拟,请打开微信查找附近的人", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(map).getNextStartedService();
        assertEquals(MockService.class.getName(), started.getComponent().getClassName());
        // The service gets exactly the picked coordinates.
        assertEquals(picked.latitude, started.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(picked.longitude, started.getDoubleExtra("lng", 0), 1e-9);
    }
}
