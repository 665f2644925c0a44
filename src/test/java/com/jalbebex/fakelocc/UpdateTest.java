package com.jalbebex.fakelocc;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import server.AppServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The update check at the start, its dialog, the download and the install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // isVIP is static; false keeps the non-VIP path.
        FApplication.isVIP = false;
        // The server must run before the map starts, since the update check is made on start.
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    /** The update dialog when it shows, else null. */
    private static AlertDialog showing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be another one or already gone, so the title and showing state are
        // both checked. String.valueOf turns a null title into "null".
        return dialog != null && dialog.isShowing() && "发现新版本".equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }

    /** Idles the main Looper, with short sleeps, until the update dialog shows (bounded). */
    private static AlertDialog updateDialog() throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s, since the check answers off the main thread.
        for (int i = 0; i < 100 && showing() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return showing();
    }

    @Test
    public void newerBuildDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.startMap();
        AlertDialog dialog = updateDialog();
        assertNotNull(dialog);
        assertEquals("最新版本：1.1\n新版本大小：0M \n\n更新内容：\n修复搜索后点选地点的问题\n收藏支持导入导出",
                shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The service is started through the application, so the queue is read there.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(server.url() + "/download/update.apk", start.getStringExtra("url"));

        // Flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> texts = new HashSet<>();
        Intent install = null;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && install == null; i++) {
            // Tasks run one at a time, and the notification text is recorded after each. This
            // catches the passing "100%" text, which the final state replaces.
            while (!looper.isIdle()) {
                looper.runOneTask();
                texts.add(shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
            }
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(install);
        assertTrue(texts.toString(), texts.contains("正在下载：100%"));
        Notification done = shadowOf(nm).getNotification(1);
        assertEquals("完成下载，点击安装", shadowOf(done).getContentText().toString());

        // The progress dialog is still showing after the download ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Intent broadcast = null;
        // Keeps the last UPDATE_RECEIVE broadcast. current equal to all, 182 and 182, is the
        // finished state.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            broadcast = MapLocActivity.UPDATE_RECEIVE.equals(sent.getAction()) ? sent : broadcast;
        }
        assertEquals(182, broadcast.getIntExtra("current", 0));
        assertEquals(182, broadcast.getIntExtra("all", 0));

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = AppServer.class.getClassLoader().getResourceAsStream("server/update.apk")) {
            // The file the install Intent points at must equal the bundled update.apk byte for
            // byte.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
    }

    /** The system restarts the sticky download service with no intent: nothing is downloaded. */
    @Test
    public void restartWithoutIntentDownloadsNothing() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A null Intent with START_FLAG_RETRY is the sticky restart; no notification may follow.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void cancelClosesAppAndSameBuildShowsNothing() throws Exception {
        MapLocActivity map = TestApp.startMap().get();
        AlertDialog dialog = updateDialog();
        // Cancel finishes both the map and MyActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(map.isFinishing());
        assertTrue(MyActivity.myActivity.isFinishing());

        // Release build "1" must not count as newer, so no dialog may show.
        server.release.addProperty("build", "1");
        MapLocActivity same = TestApp.startMap().get();
        // Wait until the update entity arrives, so a missing dialog means a decision, not a slow
        // reply.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(same, "mUpdateEntity") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(ReflectionHelpers.getField(same, "mUpdateEntity"));
        assertNull(showing());
    }
}
