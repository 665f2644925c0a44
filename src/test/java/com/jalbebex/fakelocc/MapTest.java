package com.jalbebex.fakelocc;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.jalbebex.fakelocc.activity.main.FavoriteActivity;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.db.DBManager;
import com.jalbebex.fakelocc.entitiy.CollectEntity;
import com.jalbebex.fakelocc.service.MockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen, started from MyActivity's map tab. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = MapTest.TestProviderShadow.class)
public class MapTest {

    /** The host's part Robolectric lacks: a test provider's location becomes its last known one. */
    @Implements(LocationManager.class)
    public static class TestProviderShadow extends ShadowLocationManager {
        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            // With this, the last known gps location is whatever the service last reported.
            setLastKnownLocation(provider, location);
        }

        /** Removing the test provider takes its location away. */
        @Implementation
        protected void removeTestProvider(String provider) {
            // Lets a test check that stopping the service removes its location.
            setLastKnownLocation(provider, null);
        }
    }

    private Application app;
    private LocationManager lm;
    private ActivityController<MapLocActivity> controller;
    private MapLocActivity map;
    private MapView mapView;

    @Before
    public void setUp() {
        // These statics outlive a test and change what the map screen does, so each test starts
        // from none picked and not VIP.
        MapLocActivity.current_name = null;
        FApplication.isVIP = false;
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        controller = TestApp.startMap();
        map = controller.get();
        mapView = map.findViewById(R.id.bmapView);
    }

    /** Taps the map view at (x, y) and lets the reverse geocode answer. */
    static void tap(MapView mapView, float x, float y) {
        // Down and up share one time, so the map sees a tap, not a long press.
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The reverse geocode answer is delivered on the main looper, so the marker, address and
        // toast exist only after idling.
        ShadowLooper.idleMainLooper();
    }

    /** A tap 125 px south of the centre (Beijing, zoom 12): 天坛公园 is the nearest place. */
    static LatLng pickTiantan(MapView mapView) {
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f + 125;
        // The point under the finger, read before tapping; the marker and the mock must hold it.
        LatLng under = mapView.fromScreen(x, y);
        tap(mapView, x, y);
        return under;
    }

    /** The top row's 模拟 button. */
    private void mockClick() {
        // Index 0, because more than one view reads 模拟.
        FavoriteTest.click(map, "模拟", 0);
    }

    private void click(int id) {
        map.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a row of the settings menu the settings button drops down. */
    private void settingsRow(int id) {
        click(R.id.settings);
        // The menu is a popup window, so its rows are found through the latest popup's content
        // view, not the activity's views.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View composer(String tag) {
        // Preset buttons are found by tag: in these tests "1" shares, "3" is Brazil, "4" is Japan.
        return ((ViewGroup) map.findViewById(R.id.composer_buttons_wrapper)).findViewWithTag(tag);
    }

    /** Does the system's part of the startService the app made; waits for the gps fix at (lat, lng). */
    private ServiceController<MockService> runMock(double lat, double lng) throws InterruptedException {
        // Robolectric only records startService; the test builds and starts the service as the
        // system would.
        Intent started = shadowOf(map).getNextStartedService();
        assertEquals(MockService.class.getName(), started.getComponent().getClassName());
        ServiceController<MockService> service =
                Robolectric.buildService(MockService.class, started).create().startCommand(0, 1);
        Location fix = null;
        // The fix comes from the service's own reporting, so it is polled for at most 60 × 50 ms =
        // 3 s, until the latitude matches exactly.
        for (int i = 0; i < 60 && (fix == null || fix.getLatitude() != lat); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            fix = lm.getLastKnownLocation("gps");
        }
        assertNotNull(fix);
        assertEquals(lat, fix.getLatitude(), 1e-9);
        assertEquals(lng, fix.getLongitude(), 1e-9);
        return service;
    }

    private void realLocationOff() {
        // With gps on, the map start shows the error dialog (see realLocationOnShowsErrorDialog),
        // so both providers are turned off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** A tap marks the place, shows its address and the toast; far from every place: not found. */
    @Test
    public void tapPicksNearestPlace() {
        LatLng under = pickTiantan(mapView);
        // Overlay 0 is the tap's marker.
        assertEquals(under.latitude, ((Marker) mapView.getMap().getOverlays().get(0)).getPosition().latitude, 1e-9);
        TextView address = mapView.getMap().getInfoWindow().getView().findViewById(R.id.maploc);
        assertEquals("北京市东城区天坛东里甲1号", address.getText().toString());
        assertEquals("您已经穿越到北京市东城区天坛东里甲1号", ShadowToast.getTextOfLatestToast());
        assertEquals("北京市东城区天坛东里甲1号", MapLocActivity.current_name);

        // the Brazil preset moves the map to Brasilia, where nothing is known
        click(R.id.composer_buttons_show_hide_button);
        composer("3").performClick();
        // After the Brazil preset, a tap near the top left corner finds no known place.
        tap(mapView, 10, 10);
        assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
    }

    /** Nothing picked: refused; after a pick the gps test provider reports it. */
    @Test
    public void mockReportsPickedPlace() throws Exception {
        mockClick();
        assertTrue(ShadowToast.showedToast("请您先选择一个有效的位置"));
        // A refused mock starts no service.
        assertNull(shadowOf(map).getNextStartedService());

        LatLng picked = pickTiantan(mapView);
        mockClick();
        runMock(picked.latitude, picked.longitude);
    }

    /** With the real location on, the error dialog's second check is marked wrong. */
    @Test
    public void realLocationOnShowsErrorDialog() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The check runs when the map starts, so the map is started again with gps on.
        map = TestApp.startMap().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("恭喜您，此处设置正确啦", ((TextView) dialog.findViewById(R.id.shouldset1)).getText().toString());
        assertEquals("此处未设置正确哦", ((TextView) dialog.findViewById(R.id.shouldset2)).getText().toString());
    }

    /** The show/hide button shows the presets; Japan mocks Tokyo in degrees. */
    @Test
    public void japanPresetMocksTokyo() throws Exception {
        realLocationOff();
        click(R.id.composer_buttons_show_hide_button);
        assertEquals(View.VISIBLE, composer("4").getVisibility());
        composer("4").performClick();
        ShadowLooper.idleMainLooper();
        // The buttons are not clickable while they slide back.
        assertFalse(composer("4").isClickable()); // sliding back
        // The map is centred on Tokyo before the mock is checked.
        assertEquals(35.6895, mapView.getMap().getMapStatus().target.latitude, 1e-9);
        runMock(35.6895, 139.6917);
    }

    /** Collect from the settings menu: nothing picked, stored, stored already. */
    @Test
    public void collectStoresPickedPlace() {
        DBManager db = DBManager.getInstance(app);
        // With the table empty, the first stored row is the only one.
        db.deleteAll();
        settingsRow(R.id.collec);
        assertEquals("收藏地点不能为空，请选择地点后重试", ShadowToast.getTextOfLatestToast());

        LatLng picked = pickTiantan(mapView);
        settingsRow(R.id.collec);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<CollectEntity> saved = db.query();
        assertEquals(1, saved.size());
        assertEquals("北京市东城区天坛东里甲1号", saved.get(0).getName());
        assertEquals(picked.latitude, Double.parseDouble(saved.get(0).getLat()), 1e-9);
        assertEquals(picked.longitude, Double.parseDouble(saved.get(0).getLan()), 1e-9);

        // Collecting the same pick again is refused and adds no second row.
        settingsRow(R.id.collec);
        assertEquals("已经收藏过啦，重新选择地点收藏吧", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.query().size());
    }

    /** The settings menu stops the mock, reports no WeChat, opens the favourites. */
    @Test
    public void settingsMenuRows() throws Exception {
        LatLng picked = pickTiantan(mapView);
        mockClick();
        ServiceController<MockService> service = runMock(picked.latitude, picked.longitude);
        settingsRow(R.id.stopwechat);
        assertEquals("已经停止伪装", ShadowToast.getTextOfLatestToast());
        assertEquals(MockService.class.getName(), shadowOf(map).getNextStoppedService().getComponent().getClassName());
        service.destroy(); // the system's part of stopService
        ShadowLooper.idleMainLooper();
        // the service no longer listens, its test provider is gone, and nothing reports any more
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(service.get()));
        assertNull(lm.getLastKnownLocation("gps"));
        // Waits a while to check that no late report brings the location back.
        Thread.sleep(1500);
        assertNull(lm.getLastKnownLocation("gps"));

        // startActivity now fails for an Intent that no installed activity matches, as for WeChat
        // here.
        shadowOf(app).checkActivities(true); // no WeChat here
        settingsRow(R.id.startwechat);
        assertEquals("启动失败，你没有安装微信", ShadowToast.getTextOfLatestToast());

        settingsRow(R.id.collection);
        Intent fav = shadowOf(map).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), fav.getComponent().getClassName());
        // Only checks that the favourites screen starts from the Intent without an error.
        Robolectric.buildActivity(FavoriteActivity.class, fav).setup();
    }

    /** The share button opens the share chooser with the share text. */
    @Test
    public void shareOpensChooser() {
        click(R.id.composer_buttons_show_hide_button);
        composer("1").performClick();
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text starts with Config.content.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(Config.content));
    }

    private void back() {
        // A back press is a down and an up.
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The first back asks for a second; the second within 2 s closes the screen. */
    @Test
    public void backTwiceLeaves() {
        // Both presses run at once, well inside the 2 s.
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
        back();
        assertTrue(map.isFinishing());
        // the closed screen leaves no update progress receiver behind
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(MapLocActivity.UPDATE_RECEIVE));
        }
    }
}
