package com.jalbebex.fakelocc.util;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.R;

public class NotiUtil {
    /**
     * Fixed id: each call replaces the previous notification instead of adding another.
     */
    private static final int NOTI_ID = 1001;

    public static void notifyMsg(String name) {
        Context context = FApplication.getContext();
        // Needs FApplication.onCreate to have run, because the context comes from there.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在模拟：" + name)
                .setTicker("正在模拟：" + name)
                .setWhen(System.currentTimeMillis());
        nm.notify(NOTI_ID, builder.build());
    }
}
