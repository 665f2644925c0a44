package com.jalbebex.fakelocc.service;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Log;

/** 每秒把模拟位置提供者的位置设为 (lat, lng)，flag 为 false 或被中断时结束 */
public class MockThread extends Thread {
    /**
     * Clearing flag stops the loop within about one second. Interrupting ends it at the next
     * sleep.
     */
    public volatile boolean flag;
    private volatile LocationManager locationManager;
    private volatile double lat, lng;
    private volatile String provider;

    public MockThread(LocationManager locationManager, boolean flag, double lat, double lng, String provider) {
        this.locationManager = locationManager;
        this.flag = flag;
        this.lat = lat;
        this.lng = lng;
        this.provider = provider;
    }

    public void setMocLocProvider(String provider) {
        this.provider = provider;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocationManager(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public void run() {
        while (flag) {
            // Copied once per pass, so a setter running meanwhile cannot make the null check and
            // the use see different values.
            LocationManager lm = locationManager;
            String p = provider;
            if (lm != null && p != null) {
                try {
                    Location loc = new Location(p);
                    // lat and lng are read separately, so a move made through setLat and setLng
                    // may go out half-applied for one pass.
                    loc.setLatitude(lat);
                    loc.setLongitude(lng);
                    // Accuracy, time and elapsed time must all be set, or the location manager
                    // rejects the location.
                    loc.setAccuracy(1f);
                    loc.setTime(System.currentTimeMillis());
                    loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    lm.setTestProviderLocation(p, loc);
                } catch (Exception e) {
                    // A failure is logged and retried on the next pass.
                    Log.e("MockThread", "setTestProviderLocation failed", e);
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
