package com.jalbebex.fakelocc;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.http.VolleyHttpClient;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;

import java.io.File;

/**
 * Holds process-wide state in static fields that any screen may read or overwrite.
 */
public class FApplication extends Application {
    private static Context context;
    /** 在线参数，取不到时为 null */
    public static AVObject sParams;
    public static boolean isVIP;
    public static MapLocActivity mapLocActivity;
    public static String currentLocStr;
    public static int currentMockPos;
    public static String helpMessage;
    public static boolean isAutoMock;
    public static String wechatLocDir;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set first: SharedPreferencesUtil, used below, reads this context through
        // getContext().
        context = getApplicationContext();
        VolleyHttpClient.init(this);
        isVIP = SharedPreferencesUtil.getBoolValueFromKey("isvip");
        // The trailing slash lets callers append a file name directly.
        wechatLocDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wechatLoc/";
        File dir = new File(wechatLocDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        helpMessage = getString(R.string.helpinfo);
        try {
            // This query is synchronous, so onCreate waits for an answer or a failure. Any
            // exception leaves sParams null.
            sParams = new AVQuery<AVObject>("Params").getFirst();
        } catch (Exception e) {
            // AVException：取不到在线参数
            sParams = null;
        }
    }
}
