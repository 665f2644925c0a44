package com.jalbebex.fakelocc;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jalbebex.fakelocc.activity.OfferWallExplainActivity;
import com.jalbebex.fakelocc.activity.SearchActivity;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.service.MockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Place search, and the offer-wall explain after a non-VIP's 11 search picks. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MapLocActivity map;

    @Before
    public void setUp() {
        // Both are static and outlive a test. isVIP false makes the non-VIP pick limit apply.
        MapLocActivity.current_name = null;
        FApplication.isVIP = false;
        // the real location off, as mocking needs
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        map = TestApp.startMap().get();
    }

    /** Taps the map's search button and opens the screen it started. */
    private ActivityController<SearchActivity> openSearch() {
        map.findViewById(R.id.searchit).performClick();
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // Returns the controller so a test can pause, stop and destroy the screen.
        return Robolectric.buildActivity(SearchActivity.class, started).setup();
    }

    private static void type(SearchActivity s, String keyword) {
        ((SearchView) s.findViewById(R.id.searchView)).setQuery(keyword, false);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> rows(SearchActivity s) {
        ListAdapter a = ((ListView) s.findViewById(R.id.searchListView)).getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Both the suggestion list and the place list hold MySuggestionResult, so key is read
            // from either.
            keys.add(((SearchActivity.MySuggestionResult) a.getItem(i)).key);
        }
        return keys;
    }

    private static void tap(SearchActivity s, int position) {
        ListView list = (ListView) s.findViewById(R.id.searchListView);
        // The row view is a fresh, unattached one. The position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private LatLng mapCentre() {
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        return baiduMap.getMapStatus().target;
    }

    /** The map moved to the place, with its marker, and the mock service was started for it. */
    private void assertMovedAndMocked(String name, double lat, double lng) {
        assertEquals(name, MapLocActivity.current_name);
        // A tolerance of 1e-9 means the coordinates must match almost exactly.
        assertEquals(lat, mapCentre().latitude, 1e-9);
        assertEquals(lng, mapCentre().longitude, 1e-9);
        // Exactly one overlay: a second pick on the same map replaces the marker rather than
        // adding one.
        assertEquals(1, ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        // Removes the start from the queue; a second call reads the next start.
        Intent service = shadowOf(map).getNextStartedService();
        assertEquals(MockService.class.getName(), service.getComponent().getClassName());
        assertEquals(lat, service.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(lng, service.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void keywordSuggestionPlaceMovesMapAndAddressGeocodes() {
        ActivityController<SearchActivity> controller = openSearch();
        SearchActivity search = controller.get();
        EditText city = (EditText) search.findViewById(R.id.currentCity);
        assertEquals("北京市", city.getText().toString());

        // An empty city gives a toast and no rows.
        city.setText("");
        type(search, "外滩");
        assertEquals("城市输入不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(search).isEmpty());

        city.setText("上海");
        type(search, "人民");
        assertEquals(Arrays.asList("人民广场", "上海市黄浦区人民大道"), rows(search));
        tap(search, 0);
        // Tapping a suggestion swaps in its places. Here that is one row with the same key.
        assertEquals(Arrays.asList("人民广场"), rows(search));

        // a second keyword after a place list: a tap picks a suggestion again, not an old place
        type(search, "东方");
        assertEquals(Arrays.asList("东方明珠"), rows(search));
        tap(search, 0);
        assertEquals(Arrays.asList("东方明珠"), rows(search));
        // The same text appears at both levels; only the tap on the place finishes the screen.
        assertFalse(search.isFinishing());
        tap(search, 0);
        assertTrue(search.isFinishing());
        assertMovedAndMocked("东方明珠", 31.2397, 121.4998);
        controller.pause().stop().destroy();

        // the city used is prefilled; an address suggestion falls back to geocoding
        controller = openSearch();
        search = controller.get();
        // The field keeps the text last typed, "上海", not the "上海市" form.
        assertEquals("上海", ((EditText) search.findViewById(R.id.currentCity)).getText().toString());
        type(search, "中山东一路");
        assertEquals(Arrays.asList("上海市黄浦区中山东一路"), rows(search));
        tap(search, 0);
        // An address suggestion has no place list, so one tap finishes, with geocoded coordinates.
        assertTrue(search.isFinishing());
        assertMovedAndMocked("上海市黄浦区中山东一路", 31.2400, 121.4900);
    }

    @Test
    public void twelfthPickOpensOfferWallExplainOnce() {
        // Thirteen rounds go past the twelfth pick, showing the explain opens only then.
        for (int pick = 1; pick <= 13; pick++) {
            SearchActivity search = openSearch().get();
            type(search, "故宫");
            tap(search, 0);
            MapLocActivity.current_name = null;
            tap(search, 0);
            // openSearch already took the search Intent, so this is whatever the pick started.
            Intent next = shadowOf(map).getNextStartedActivity();
            if (pick == 12) {
                assertEquals(OfferWallExplainActivity.class.getName(), next.getComponent().getClassName());
                assertNull(MapLocActivity.current_name);
                OfferWallExplainActivity explain =
                        Robolectric.buildActivity(OfferWallExplainActivity.class, next).setup().get();
                assertEquals("积分功能说明",
                        ((TextView) explain.findViewById(R.id.headertitle)).getText().toString());
            } else {
                // Ordinary picks start nothing from the map.
                assertNull(next);
                assertEquals("故宫博物院", MapLocActivity.current_name);
            }
        }
    }
}
