package com.jalbebex.fakelocc.util;

public class AutoMockTimeUtil {

    /** 间隔内没有启动过自动模拟时返回 true */
    public static boolean isExpired() {
        long last = SharedPreferencesUtil.getLongValueFromKey("last_modify_time");
        // 0 is the default for a missing key, so a first run counts as expired.
        if (last == 0) {
            return true;
        }
        // An unset or non-positive interval means 50 minutes, which is 50 * 60 * 1000 = 3,000,000
        // ms.
        int minutes = SharedPreferencesUtil.getIntValueFromKey("change_time1");
        if (minutes <= 0) {
            minutes = 50;
        }
        return System.currentTimeMillis() - last >= minutes * 60 * 1000L;
    }
}
