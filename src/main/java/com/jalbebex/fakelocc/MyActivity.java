package com.jalbebex.fakelocc;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.jalbebex.fakelocc.activity.main.MapLocActivity;

/**
 * 启动页：只有一个地图标签的 TabHost。
 */
public class MyActivity extends TabActivity {
    /**
     * Set by onCreate. The static helpers below do nothing while it is null.
     */
    public static MyActivity myActivity;
    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        myActivity = this;
        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("map").setIndicator("地图")
                .setContent(new Intent(this, MapLocActivity.class)));
        tabHost.setCurrentTab(0);
    }

    public void firstTab() {
        tabHost.setCurrentTab(0);
    }

    public void lasttab() {
        // With only the one tab added in onCreate, this also selects tab 0.
        tabHost.setCurrentTab(tabHost.getTabWidget().getTabCount() - 1);
    }

    public static void changeMap() {
        if (myActivity != null) {
            myActivity.firstTab();
        }
    }

    public static void close() {
        if (myActivity != null) {
            myActivity.finish();
        }
    }
}
