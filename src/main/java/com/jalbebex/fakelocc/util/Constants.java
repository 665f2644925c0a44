package com.jalbebex.fakelocc.util;

/**
 * money is mutable. 38f prints as 38.0 in text.
 */
public class Constants {
    /** 自动模拟时通知提醒 */
    public static final String REMIND_OPEN = "remind_open";
    /** 手动模拟时通知提醒 */
    public static final String SHOUDONG_OPEN = "shoudong_open";
    /** VIP 价格（元） */
    public static float money = 38f;
}
