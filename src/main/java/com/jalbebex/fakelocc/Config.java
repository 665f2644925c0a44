package com.jalbebex.fakelocc;

/**
 * Share text and app page address. The fields are mutable statics, not constants.
 */
public class Config {
    /** 分享文案 */
    public static String content = "微信定位神器，一键修改手机位置，快来试试吧！";
    /** 应用主页 */
    public static String url = "http://www.example.com/fakeloc";
}
