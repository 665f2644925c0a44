package com.jalbebex.fakelocc;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.activity.settings.AutoMockActivity;
import com.jalbebex.fakelocc.activity.settings.MessageActivity;
import com.jalbebex.fakelocc.db.DBManager;
import com.jalbebex.fakelocc.service.AutoMockService;
import com.jalbebex.fakelocc.util.Constants;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static com.jalbebex.fakelocc.FavoriteTest.add;
import static com.jalbebex.fakelocc.FavoriteTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The auto mock screen, its settings, its checks, and AutoMockService switching places. */
@RunWith(RobolectricTestRunner.class)
public class AutoMockTest {

    /**
     * Kept so awaitMock can read the map view that previews each mock.
     */
    private MapLocActivity map;

    /** Starts the app (not VIP, no favourites) and opens 自动模拟 from the map. */
    private AutoMockActivity open() {
        // Statics and the database outlive a test, so both are reset: no favourites, and the auto
        // mock starts at position 0, the first favourite.
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        FApplication.currentMockPos = 0;
        map = TestApp.startMap().get();
        // Not VIP, so a start that passes every other check ends at the VIP refusal.
        FApplication.isVIP = false;
        click(map, "自动模拟", 0);
        // Under Robolectric the click only records the Intent, so the screen is built from it
        // here.
        Intent opened = shadowOf(map).getNextStartedActivity();
        return Robolectric.buildActivity(AutoMockActivity.class, opened).setup().get();
    }

    private static void type(AutoMockActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void settingsAreSavedAndStartIsRefused() {
        AutoMockActivity auto = open();
        // Each switcher click turns its setting on, stored under REMIND_OPEN and SHOUDONG_OPEN.
        auto.findViewById(R.id.switcher).performClick();
        auto.findViewById(R.id.switcher2).performClick();
        assertTrue(SharedPreferencesUtil.getBoolValueFromKey(Constants.REMIND_OPEN));
        assertTrue(SharedPreferencesUtil.getBoolValueFromKey(Constants.SHOUDONG_OPEN));

        // There are two 确定 buttons: index 0 saves the mock time as change_time1, index 1 saves the
        // nearby time as change_time2.
        type(auto, R.id.change_mock_edit, "60");
        click(auto, "确定", 0);
        type(auto, R.id.change_nearby_edit, "45");
        click(auto, "确定", 1);
        assertEquals(60, SharedPreferencesUtil.getIntValueFromKey("change_time1"));
        assertEquals(45, SharedPreferencesUtil.getIntValueFromKey("change_time2"));

        // The refusals come in this order: no favourites, mock time under 50, nearby time under
        // 30, not VIP. Each step fixes only the previous cause.
        click(auto, "开始自动模拟", 0);
        assertEquals("收藏为空，请收藏后再试", ShadowToast.getTextOfLatestToast());

        add("A", "39.9", "116.4");
        type(auto, R.id.change_mock_edit, "40");
        click(auto, "开始自动模拟", 0);
        assertEquals("输入时间不能小于50分钟", ShadowToast.getTextOfLatestToast());
        type(auto, R.id.change_mock_edit, "50");
        type(auto, R.id.change_nearby_edit, "20");
        click(auto, "开始自动模拟", 0);
        assertEquals("输入时间不能小于30分钟", ShadowToast.getTextOfLatestToast());

        type(auto, R.id.change_nearby_edit, "30");
        click(auto, "开始自动模拟", 0);
        assertEquals("只有VIP可以使用", ShadowToast.getTextOfLatestToast());
        // The VIP refusal also opens MessageActivity.
        assertEquals(MessageActivity.class.getName(),
                shadowOf(auto).getNextStartedActivity().getComponent().getClassName());

        click(auto, "使用说明", 0);
        assertTrue(shadowOf(auto).getNextStartedActivity().getBooleanExtra("isauto", false));
        click(auto, "视频教程", 0);
        assertEquals(FApplication.sParams.getString("autovideourl"),
                shadowOf(auto).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Returns the threads started since before that are still alive and named like
     * java.util.Timer's own threads ("Timer-0", "Timer-1", ...).
     */
    private static Set<Thread> timers(Set<Thread> before) {
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(t -> !t.getName().startsWith("Timer-") || !t.isAlive());
        return timers;
    }

    /** Waits for the timer's mock of a place: MockService is asked for it, the map previews it. */
    private void awaitMock(String name, String latLng) throws InterruptedException {
        // centre starts empty, so the loop reads the map at least once. The timer fires off the
        // main looper, so the map is polled for up to 50 × 100 ms = 5 s.
        String centre = "";
        for (int i = 0; i < 50 && !centre.equals(latLng); i++) {
            Thread.sleep(100);
            LatLng c = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
            // Compared as text: 39.9 and 116.4 give "39.9,116.4", so the centre must equal the
            // favourite's coordinates exactly.
            centre = c.latitude + "," + c.longitude;
        }
        assertEquals(latLng, centre);
        assertEquals(name, MapLocActivity.current_name);
        // Each mock takes one started service off the recorded queue, so a later awaitMock reads
        // the next one.
        Intent mock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(latLng, mock.getDoubleExtra("lat", 0) + "," + mock.getDoubleExtra("lng", 0));
    }

    @Test
    public void vipAutoMockSwitchesPlacesUntilStoppedThenQuits() throws Exception {
        AutoMockActivity auto = open();
        add("A", "39.9", "116.4");
        add("B", "31.2", "121.5");
        FApplication.isVIP = true;
        // Threads are listed before the start, so only threads the auto mock starts are counted
        // later.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());

        click(auto, "开始自动模拟", 0);
        assertEquals("自动模拟成功..", ShadowToast.getTextOfLatestToast());
        assertTrue(FApplication.isAutoMock);
        Intent started = shadowOf(auto).getNextStartedService();
        // The mock time reaches the service as a String extra, not an int.
        assertEquals("50", started.getStringExtra("time"));
        ServiceController<AutoMockService> service =
                Robolectric.buildService(AutoMockService.class, started).create().startCommand(0, 1);
        awaitMock("A", "39.9,116.4");

        // started again, it mocks the next favourite at once
        click(auto, "开始自动模拟", 0);
        // The same controller takes the second start (id 2), as the system would deliver it to the
        // running service.
        service.withIntent(shadowOf(auto).getNextStartedService()).startCommand(0, 2);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService(); // the last place's MockService
        awaitMock("B", "31.2,121.5");

        click(auto, "停止", 0);
        assertEquals("停止自动模拟..", ShadowToast.getTextOfLatestToast());
        assertFalse(FApplication.isAutoMock);
        assertEquals(AutoMockService.class.getName(),
                shadowOf(auto).getNextStoppedService().getComponent().getClassName());
        // The system's part of stopService; the timer threads are expected to end only after this.
        service.destroy();
        // Each join is bounded at 2 s. After that no timer thread may still be alive.
        for (Thread t : timers(before)) t.join(2000);
        assertEquals(new HashSet<Thread>(), timers(before));

        click(auto, "退出软件", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the finish calls that the confirm button posts run.
        ShadowLooper.idleMainLooper();
        assertTrue(auto.isFinishing());
        // Quitting also finishes MyActivity, reached through its static field.
        assertTrue(MyActivity.myActivity.isFinishing());
    }
}
