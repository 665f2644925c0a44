package com.jalbebex.fakelocc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.jalbebex.fakelocc.activity.AboutDetailWebViewActivity;

public class ToolsUtils {

    /**
     * 添加 gps 模拟位置提供者；系统不允许模拟位置时返回 null。
     */
    public static LocationManager getTestLocationManager(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            try {
                // Flags: no network, satellite or cell is required, and there is no cost.
                // Altitude, speed and bearing are supported. Power and accuracy are both 1.
                lm.addTestProvider("gps", false, false, false, false, true, true, true, 1, 1);
            } catch (IllegalArgumentException e) {
                // 已存在同名提供者
            }
            // Throws SecurityException when this app may not mock locations, which gives null
            // below.
            lm.setTestProviderEnabled("gps", true);
            return lm;
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            // Reached when enabling fails with a bad-argument error. The manager is still
            // returned.
            return lm;
        }
    }

    /** GPS 或网络定位是否打开 */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void jumpWebView(Context context, String url) {
        Intent intent = new Intent(context, AboutDetailWebViewActivity.class);
        intent.putExtra("url", url);
        // A non-Activity context has no task, so startActivity needs NEW_TASK or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
