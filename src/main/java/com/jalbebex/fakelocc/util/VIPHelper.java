package com.jalbebex.fakelocc.util;

import android.content.Context;

import com.jalbebex.fakelocc.FApplication;

/** 本机尚未上报到账号服务器的 VIP 记录 */
public class VIPHelper {
    private static final String KEY = "vip_unreported";

    public static boolean vaildVIP() {
        return SharedPreferencesUtil.getBoolValueFromKey(KEY);
    }

    /**
     * After removal, vaildVIP reads the default, false.
     */
    public static void deletVIP() {
        FApplication.getContext().getSharedPreferences(SharedPreferencesUtil.NAME, Context.MODE_PRIVATE)
                .edit().remove(KEY).apply();
    }
}
