package com.jalbebex.fakelocc.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalbebex.fakelocc.FApplication;

public class Util {

    public static String getUniqueId() {
        String id = Settings.Secure.getString(FApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null id is returned as "".
        return id == null ? "" : id;
    }

    /** 旧版本使用的设备号，读不到时为 "" */
    public static String getUniqueIdBefore() {
        try {
            TelephonyManager tm = (TelephonyManager) FApplication.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, such as a missing phone permission or no telephony service, gives "".
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
