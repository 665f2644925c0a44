package com.jalbebex.fakelocc;

import android.content.Intent;
import android.widget.TabHost;

import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.jalbebex.fakelocc.http.VolleyHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.IOException;

import im.fir.sdk.FIR;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: the app server replacement, MyActivity, and the map tab's Intent started. */
public final class TestApp {

    public static AppServer server;

    /** Starts the app server replacement and points the app and FIR at it. */
    public static AppServer startServer() throws IOException {
        // Port 0 takes any free port; url() reports the real one.
        server = new AppServer(0);
        // Both hosts are static and stay pointed here; stopServer does not reset them.
        VolleyHttpClient.host = server.url();
        FIR.updateHost = server.url();
        return server;
    }

    public static void stopServer() {
        // Stopping is a no-op when no server runs, so calling it twice is harmless.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts MyActivity, then the Intent of its current (map) tab, as the real TabHost would. */
    public static ActivityController<MapLocActivity> startMap() {
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        TabHost tabs = main.getTabHost();
        // Shadow.extract gives the ShadowTabSpec behind the current TabSpec, which holds the tab's
        // content Intent.
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
        Intent mapTab = spec.getContentAsIntent();
        // Each call builds a new MyActivity and a new MapLocActivity.
        return Robolectric.buildActivity(MapLocActivity.class, mapTab).setup();
    }
}
