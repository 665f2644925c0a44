package com.jalbebex.fakelocc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbebex.fakelocc.activity.AboutDetailWebViewActivity;
import com.jalbebex.fakelocc.activity.main.FixProblemActivity;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.activity.settings.ClearDeadFansActivity;
import com.jalbebex.fakelocc.activity.settings.HelpActivity;
import com.jalbebex.fakelocc.activity.wechatdelete.BlackRoomActivity;
import com.jalbebex.fakelocc.entitiy.wechat.KeyEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help, web page, clear dead fans, fix problem, black room, sync keys. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup() drives the activity through create, start and resume and makes it visible, so views
     * and their click listeners exist before a test touches them.
     */
    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The id must name a TextView in the layout; any other view type throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view under v (a button) that carries the given word. */
    private static View button(View v, String word) {
        // The match is on the exact text. The search is depth-first in child order, so the first
        // matching view wins.
        if (v instanceof TextView && word.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the map's button with that word; builds the screen it started, which must be cls. */
    private static Activity clickOpen(MapLocActivity map, String word, Class<? extends Activity> cls) {
        // isShown also requires every ancestor to be visible, so this fails when the whole
        // second_top_view row is hidden.
        View shown = button(map.findViewById(R.id.second_top_view), word);
        assertTrue(word + " is shown", shown.isShown());
        shown.performClick();
        // getNextStartedActivity removes the Intent from the queue. It gives null when the click
        // started nothing.
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // The started Intent itself is used, so its extras reach the new screen.
        return open(cls, started);
    }

    @Test
    public void helpShowsEachVariantAndExplainShowsLeanCloudText() throws Exception {
        MapLocActivity map = TestApp.startMap().get();
        // initAds loads the Text object on a background thread: click 说明 until it has arrived
        Intent explain = null;
        // There are at most 50 rounds of 50 ms, about 2.5 s. Each round clicks again, because a
        // click carries the msg held at that moment.
        for (int i = 0; i < 50 && (explain == null || explain.getStringExtra("msg").isEmpty()); i++) {
            Thread.sleep(50);
            // Runs the background load's result, which is posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            button(map.findViewById(R.id.explan_view), "说明").performClick();
            explain = shadowOf(map).getNextStartedActivity();
        }
        Activity help = open(HelpActivity.class, explain);
        assertEquals("使用帮助", text(help, R.id.headertitle));
        assertEquals(explain.getStringExtra("msg"), text(help, R.id.helpinfotext));
        assertTrue(text(help, R.id.helpinfotext).startsWith("1. 在系统设置的开发者选项"));

        // With only type set, the body is R.string.content_msg. At 91, a msg extra replaces it.
        Intent type = new Intent(map, HelpActivity.class).putExtra("type", "type");
        help = open(HelpActivity.class, type);
        assertEquals("微商常见问题", text(help, R.id.headertitle));
        assertEquals(map.getString(R.string.content_msg), text(help, R.id.helpinfotext));
        // putExtra changes and returns the same Intent, so type stays set alongside msg.
        help = open(HelpActivity.class, type.putExtra("msg", "常见问题一"));
        assertEquals("常见问题一", text(help, R.id.helpinfotext));

        help = open(HelpActivity.class, new Intent(map, HelpActivity.class).putExtra("isauto", true));
        assertEquals("软件自动定位使用方法", text(help, R.id.headertitle));
        assertEquals(map.getString(R.string.autohelp), text(help, R.id.helpinfotext));

        help = open(HelpActivity.class, new Intent(map, HelpActivity.class));
        assertEquals("软件使用方法", text(help, R.id.headertitle));
        assertEquals(FApplication.helpMessage, text(help, R.id.helpinfotext));
        assertEquals(map.getString(R.string.helpinfo), FApplication.helpMessage);
    }

    @Test
    public void adRowOpensItsPageAndEmptyUrlWarns() {
        MapLocActivity map = TestApp.startMap().get();
        map.findViewById(R.id.lovead).performClick();
        Intent started = shadowOf(map).getNextStartedActivity();
        Activity web = open(AboutDetailWebViewActivity.class, started);
        assertEquals("http://www.example.com/help/guide.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("详情页", text(web, R.id.headertitle));

        // An empty url still titles the page from name and shows the load-error toast.
        web = open(AboutDetailWebViewActivity.class,
                new Intent(map, AboutDetailWebViewActivity.class).putExtra("name", "活动").putExtra("url", ""));
        assertEquals("活动", text(web, R.id.headertitle));
        // Only the most recent toast counts.
        assertEquals("加载错误..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearZombieShowsItsMessage() {
        Activity clear = clickOpen(TestApp.startMap().get(), "清死粉", ClearDeadFansActivity.class);
        button(clear.getWindow().getDecorView(), "开始清理").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("由于微信临时关闭了数据接口，暂不能使用此功能，等数据接口正常后，会第一时间对用户开放！",
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void fixProblemOpensItsScreen() {
        Activity fix = clickOpen(TestApp.startMap().get(), "修复问题", FixProblemActivity.class);
        assertEquals("修复问题", text(fix, R.id.headertitle));
    }

    @Test
    public void blackRoomListsEachName() {
        ArrayList<String> names = new ArrayList<>(Arrays.asList("张三", "李四"));
        // The Intent has no target; buildActivity supplies BlackRoomActivity.
        Intent intent = new Intent().putStringArrayListExtra("blackUsers", names);
        Activity room = open(BlackRoomActivity.class, intent);
        ListView list = room.findViewById(R.id.black_member_list);
        // Runs pending main-thread work so the rows exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // This counts laid-out child views, which equals the item count only while every row fits.
        assertEquals(2, list.getChildCount());
        assertEquals("李四", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void keyEntityParcelRoundTrip() {
        KeyEntity key = new KeyEntity();
        key.Key = 1001;
        // The value is above the int limit of 2147483647, so the check fails if Val were narrowed
        // on the way.
        key.Val = 1461234567890L;
        // through an Intent's extras, flattened to a Parcel as between processes
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("key", key).writeToParcel(parcel, 0);
        // Rewind before reading, or createFromParcel starts at the end of the data.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Extras are unparcelled with this loader, which can resolve KeyEntity.
        intent.setExtrasClassLoader(KeyEntity.class.getClassLoader());
        KeyEntity back = intent.getParcelableExtra("key");
        assertEquals(1001, back.Key);
        assertEquals(1461234567890L, back.Val);
    }
}
