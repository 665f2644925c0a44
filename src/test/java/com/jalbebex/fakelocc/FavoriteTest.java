package com.jalbebex.fakelocc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jalbebex.fakelocc.activity.main.FavoriteActivity;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.db.DBManager;
import com.jalbebex.fakelocc.entitiy.CollectEntity;
import com.jalbebex.fakelocc.service.MockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites screen, its tap and long press, export and import. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * Writes straight to the database, bypassing the screen; lat and lan are stored as the given
     * strings.
     */
    static void add(String name, String lat, String lan) {
        CollectEntity e = new CollectEntity();
        e.setName(name);
        e.setLat(lat);
        e.setLan(lan);
        DBManager.getInstance(RuntimeEnvironment.getApplication()).add(e);
    }

    /** Clicks the index-th view showing text. */
    static void click(Activity a, String text, int index) {
        List<View> found = new ArrayList<>();
        find(a.getWindow().getDecorView(), text, found);
        // A hidden view could still take performClick, so it must be shown before the click
        // counts.
        assertTrue(text + " is shown", found.get(index).isShown());
        found.get(index).performClick();
        // Idling runs the work the click posted before the caller checks toasts or started
        // Intents.
        ShadowLooper.idleMainLooper();
    }

    private static void find(View v, String text, List<View> found) {
        // contentEquals compares any CharSequence, so styled text matches too. The match is whole
        // text, not a substring.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            found.add(v);
        }
        // The instanceof test in the condition guards the cast; a view that is not a ViewGroup
        // visits no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), text, found);
        }
    }

    private MapLocActivity map;
    private FavoriteActivity fav;
    private ListView list;

    /** Starts the app with these favourites (name, lat, lan, ...) and opens 我的收藏 from the map. */
    private void open(String... rows) {
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        // rows come in triples of name, lat, lan; a length that is not a multiple of 3 throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rows.length; i += 3) {
            add(rows[i], rows[i + 1], rows[i + 2]);
        }
        // current_name is static and outlives a test, so it is cleared before each start.
        MapLocActivity.current_name = null;
        // Export and import need mounted storage; the export test unmounts it later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        map = TestApp.startMap().get();
        click(map, "我的收藏", 0);
        Intent opened = shadowOf(map).getNextStartedActivity();
        fav = Robolectric.buildActivity(FavoriteActivity.class, opened).setup().get();
        list = (ListView) fav.findViewById(R.id.listView22);
    }

    /**
     * Names in query order, each followed by a space: A and C give "A C ".
     */
    private static String names() {
        StringBuilder names = new StringBuilder();
        for (CollectEntity e : DBManager.getInstance(RuntimeEnvironment.getApplication()).query()) {
            names.append(e.getName()).append(' ');
        }
        return names.toString();
    }

    @Test
    public void tapMocksThePlaceAndPreviewsIt() {
        open("天安门", "39.908", "116.397", "外滩", "31.24", "121.49");
        assertEquals(2, list.getCount());
        // The list's items are the favourites' names.
        assertEquals("天安门", list.getItemAtPosition(0));

        // Position 1 is the second row, 外滩; the view is built from the adapter because
        // performItemClick passes it to the listener.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("已经成功模拟,请打开微信查找附近的人", ShadowToast.getTextOfLatestToast());
        assertTrue(fav.isFinishing());
        assertEquals("外滩", MapLocActivity.current_name);
        Intent mock = shadowOf(fav).getNextStartedService();
        assertEquals(MockService.class.getName(), mock.getComponent().getClassName());
        assertEquals("31.24,121.49", mock.getDoubleExtra("lat", 0) + "," + mock.getDoubleExtra("lng", 0));
        LatLng centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
        assertEquals("31.24,121.49", centre.latitude + "," + centre.longitude);
    }

    @Test
    public void longPressDeletesOneOrAll() {
        open("A", "1", "2", "B", "3", "4", "C", "5", "6");
        // Long press on position 1 (B); the listener is called with no view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除此项
        assertEquals("A C ", names());
        assertEquals("C", list.getItemAtPosition(1));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除所有
        // Deleting all asks for a confirmation before anything is removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", names());
        assertEquals(0, list.getCount());
    }

    private void export(String name) {
        click(fav, "导出", 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void importFile(String name) {
        // Toasts are reset so that, if the import shows none, an older toast cannot satisfy the
        // check.
        ShadowToast.reset();
        click(fav, "导入", 0);
        ListView files = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (files.getAdapter().getItem(i).toString().contains(name)) {
                // Every file whose entry contains name is clicked, not only the first.
                files.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void exportAndImportTheFavourites() throws Exception {
        open("天安门", "39.908", "116.397", "外滩", "31.24", "121.49");
        // An empty file name is refused before anything is written.
        export("");
        assertEquals("输入文件名不能为空啊", ShadowToast.getTextOfLatestToast());
        export("fav.txt");
        assertEquals("写入成功", ShadowToast.getTextOfLatestToast());
        String json = new String(Files.readAllBytes(new File(FApplication.wechatLocDir, "fav.txt").toPath()), "UTF-8");
        // Each favourite is written as a JSON object whose name, lat and lan are all strings.
        assertTrue(json, json.contains("{\"name\":\"外滩\",\"lat\":\"31.24\",\"lan\":\"121.49\"}"));

        DBManager.getInstance(fav).deleteAll();
        // 其他 is absent afterwards, so a successful import replaces the favourites instead of
        // adding to them.
        add("其他", "1", "2");
        importFile("fav.txt");
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("天安门 外滩 ", names());
        // The screen's list is refreshed from the import as well as the database.
        assertEquals("外滩", list.getItemAtPosition(1));

        // an empty file or one that is not JSON: the favourites stay
        Files.write(new File(FApplication.wechatLocDir, "empty.txt").toPath(), new byte[0]);
        Files.write(new File(FApplication.wechatLocDir, "bad.txt").toPath(), "天安门".getBytes("UTF-8"));
        importFile("empty.txt");
        assertEquals("导入失败，稍后重试", ShadowToast.getTextOfLatestToast());
        importFile("bad.txt");
        assertEquals("导入失败，稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("天安门 外滩 ", names());
        assertEquals("外滩", list.getItemAtPosition(1));

        // no storage mounted: neither export nor import
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // 天安门 is deleted first, so "外滩 " afterwards shows the import of fav.txt did not run.
        DBManager.getInstance(fav).delete("天安门");
        export("none.txt");
        assertEquals("没有sd卡无法导入/导出", ShadowToast.getTextOfLatestToast());
        importFile("fav.txt");
        assertEquals("没有sd卡无法导入/导出", ShadowToast.getTextOfLatestToast());
        assertEquals("外滩 ", names());
    }
}
