// Stand-in for the fir.im SDK's FIR: the update check GETs updateHost + "/apps/latest/" + token on
// a background thread and answers on the main thread: onSuccess(body) or onFail(e), then onFinish.
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FIR {
    /** The update server's base URL, e.g. "http://127.0.0.1:8080"; null: every check fails. */
    public static String updateHost;

    public static void checkForUpdateInFIR(final String token, final VersionCheckCallback callback) {
        callback.onStart();
        final String host = updateHost;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = get(host, token);
                } catch (Exception e) {
                    error = e;
                }
                final String answer = body;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFail(failure);
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    private static String get(String host, String token) throws IOException {
        if (host == null) {
            throw new IOException("no update server set");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(host + "/apps/latest/" + token).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try {
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            c.disconnect();
        }
    }
}
