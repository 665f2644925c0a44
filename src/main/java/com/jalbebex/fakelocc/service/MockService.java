/*
 * Pushes a fixed mock coordinate through the "gps" test provider. onStart stores lat and lng from
 * the extras and, unless lng is 0.0, posts message arg1 0 to the handler. That branch registers or
 * reuses the test provider, enables it, registers this service as a listener and hands provider,
 * coordinates and LocationManager to a MockThread, starting it only if not alive. onDestroy posts
 * arg1 1, which stops the thread, waits one second and removes the provider. The LocationListener
 * callbacks do nothing.
 */
package com.jalbebex.fakelocc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalbebex.fakelocc.FApplication;

public class MockService extends Service implements LocationListener {
    private double lat, lng;
    private MockThread mMockThread;
    private static final String TAG = "MockLocation";

    /**
     * Both message kinds run in order on this handler, so setup and teardown never overlap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    String mocLocationProvider = null;
                    LocationManager locationManager = (LocationManager) MockService.this.getSystemService(Context.LOCATION_SERVICE);

                    mocLocationProvider = "gps";
                    try {
                        try {
                            // Adds a test provider with no network, satellite or cell requirement,
                            // power requirement 1 and accuracy 1.
                            locationManager.addTestProvider(mocLocationProvider,
                                    false, false, false, false, false,
                                    false, false, 1, 1);
                        } catch (IllegalArgumentException e) {
                            // 已存在同名提供者
                        }
                        locationManager.setTestProviderEnabled(mocLocationProvider, true);
                        locationManager.requestLocationUpdates(mocLocationProvider, 0, 0, MockService.this);
                    } catch (Exception e) {
                        Toast.makeText(FApplication.getContext(), "请在设置中打开模拟位置选项", Toast.LENGTH_SHORT).show();
                    }
                    mMockThread.setMocLocProvider(mocLocationProvider);
                    mMockThread.setLat(lat);
                    mMockThread.setLng(lng);
                    mMockThread.setLocationManager(locationManager);
                    // A thread that has already run cannot start again; start then throws and is
                    // ignored, so later calls only update its fields.
                    if (!mMockThread.isAlive()) {
                        try {
                            mMockThread.start();
                        } catch (Exception e) {
                        }

                    }
                    break;
                case 1:

                    // Clearing flag and interrupting ask MockThread to leave its loop.
                    mMockThread.flag = false;
                    mMockThread.interrupt();
                    try {
                        // Pauses one second on the handler's thread so the thread can stop before
                        // the provider is removed.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        LocationManager manager = (LocationManager) MockService.this.getSystemService(Context.LOCATION_SERVICE);
                        manager.removeUpdates(MockService.this);
                        manager.removeTestProvider("gps");
                    } catch (Exception e) {
                    }
                // Case 1 falls through here, which only breaks.
                default:
                    break;
            }
        }
    };

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);

        if (mMockThread == null) {
            // Created once with the current fields, 0.0 on first start; real coordinates are set
            // on it in the handler.
            mMockThread = new MockThread(null, true, lat, lng, null);
        }

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                lat = bundle.getDouble("lat");
                lng = bundle.getDouble("lng");
                Log.e("MockSerive", "onStart" + lat + "start" + lng);

                Message msg = handler.obtainMessage();
                // A bundle without "lng" yields 0.0, so such starts mock nothing; the message
                // obtained above is not sent.
                if (lng == 0.0) {
                    return;
                }
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }

        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Message msg = handler.obtainMessage();
        msg.arg1 = 1;
        handler.sendMessage(msg);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation calls onStart, where the coordinates are handled.
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
