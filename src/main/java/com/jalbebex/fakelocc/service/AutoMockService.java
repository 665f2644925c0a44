/*
 * Cycles the mocked position through the saved favorites on a timer. Each onStart reloads the list
 * from DBManager and cancels any previous timer, also stopping MockService. It then schedules
 * doMock to run at once and every N minutes, with N taken from the "time" extra (default 50).
 * doMock takes the entry at FApplication.currentMockPos, wrapping to 0, advances the index,
 * restarts MockService with that entry's coordinates and updates shared map state.
 */
package com.jalbebex.fakelocc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.MyActivity;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.db.DBManager;
import com.jalbebex.fakelocc.entitiy.CollectEntity;
import com.jalbebex.fakelocc.util.Constants;
import com.jalbebex.fakelocc.util.NotiUtil;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoMockService extends Service {

    private Timer timer;
    private TimerTask task;
    private List<CollectEntity> entities;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        Log.e("onstart", "onstart");
        entities = DBManager.getInstance(AutoMockService.this).query();

        // A cancelled Timer cannot schedule again, so a restart cancels the old one and builds a
        // fresh Timer and task below.
        if (timer != null && task != null) {
            timer.cancel();
            Intent i_service = new Intent(this, MockService.class);
            stopService(i_service);
        }

        timer = null;
        task = null;
        // 创建定时器
        timer = new Timer(true);
        task = new TimerTask() {

            @Override
            public void run() {
                doMock();
            }
        };
        // With a null intent, as on a sticky restart, the new timer is created but nothing is
        // scheduled.
        if (intent != null) {
            String timeStr = intent.getStringExtra("time");
            // Falls back to 50 minutes when the extra is missing or not an integer;
            // Integer.valueOf(null) throws NumberFormatException.
            int timeValue = 50;
            try {
                timeValue = Integer.valueOf(timeStr);
            } catch (NumberFormatException e) {
            } catch (Exception e) {
            }
            // The period is minutes converted to ms; "5" gives 5*60*1000 = 300000. Timer rejects a
            // non-positive period.
            timer.schedule(task, 0, timeValue * 60 * 1000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation calls onStart, which does the work here.
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 定位模拟
    private void doMock() {

        // Wraps the shared index; with 3 entries and pos 3 it resets to 0, takes entry 0 and
        // leaves pos at 1. It needs at least one saved entry.
        if (FApplication.currentMockPos >= entities.size()) {
            FApplication.currentMockPos = 0;
        }
        CollectEntity entity = entities.get(FApplication.currentMockPos);
        FApplication.currentMockPos++;
        FApplication.currentLocStr = "" + entity.getName();

        double lat = Double.valueOf(entity.getLat());
        double lng = Double.valueOf(entity.getLan());

        MapLocActivity.current_name = entity.getName();

        if (SharedPreferencesUtil.getBoolValueFromKey(Constants.REMIND_OPEN)) {
            NotiUtil.notifyMsg("" + entity.getName());
        }

        Intent i_service = new Intent(this, MockService.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        i_service.putExtras(bundle);
        startService(i_service);
        MyActivity.changeMap();
        // The coordinates are scaled by 1E6, so a latitude of 31.2 becomes 31200000.0.
        FApplication.mapLocActivity.favoriteSet(lat * 1E6, lng * 1E6);
    }
}
