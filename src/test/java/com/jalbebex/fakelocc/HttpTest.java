package com.jalbebex.fakelocc;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.jalbebex.fakelocc.entitiy.UpdateEntity;
import com.jalbebex.fakelocc.http.HttpService;
import com.jalbebex.fakelocc.http.VolleyHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** VolleyHttpClient's calls parse the server's JSON with Gson; offline, get answers from the cache. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Successes and errors go to one list in arrival order; answer() casts, so an error there
     * fails with ClassCastException.
     */
    private final List<Object> answers = new ArrayList<>();
    private final Response.Listener<Object> listener = answers::add;
    private final Response.ErrorListener errors = answers::add;
    private VolleyHttpClient client;

    @Before
    public void setUp() {
        // the queue and its context are statics kept from an earlier test's application
        ReflectionHelpers.setStaticField(HttpService.class, "instance", null);
        // A null queue makes init build a new one on this test's application.
        HttpService.httpQueue = null;
        VolleyHttpClient.init(RuntimeEnvironment.getApplication());
        client = VolleyHttpClient.getInstance();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test does not find a server already running.
        TestApp.stopServer();
    }

    /** Idles the main Looper, with short sleeps, until n answers arrived (bounded). */
    private UpdateEntity answer(int n) throws InterruptedException {
        // Volley delivers on the main looper, so it is idled, with sleeps for the network threads:
        // at most 100 × 50 ms ≈ 5 s. An answer still missing then throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 100 && answers.size() < n; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return (UpdateEntity) answers.get(n - 1);
    }

    @Test
    public void getParsesReleaseAndAnswersFromCacheOffline() throws Exception {
        AppServer server = TestApp.startServer();
        client.get("/apps/latest/token", UpdateEntity.class, listener, errors);
        UpdateEntity release = answer(1);
        assertEquals("2", release.getBuild());
        assertEquals("1.1", release.getVersionShort());
        // The install URL carries the server's own address, so it is compared against
        // server.url().
        assertEquals(server.url() + "/download/update.apk", release.getDirect_install_url());
        assertEquals(182, release.getBinary().getFsize());

        TestApp.stopServer();
        Application app = RuntimeEnvironment.getApplication();
        // No active network means offline. The second answer is asserted with no idling, so the
        // cached answer arrives during get() itself.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.get("/apps/latest/token", UpdateEntity.class, listener, errors);
        assertEquals(2, answers.size());
        assertEquals("2", ((UpdateEntity) answers.get(1)).getBuild());
        assertEquals(182, ((UpdateEntity) answers.get(1)).getBinary().getFsize());
    }

    @Test
    public void postAndDeleteReachServerWithParams() throws Exception {
        // echoes method, X-KEEP-VERSION and the params (body or query) as name, version and changelog
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/echo", exchange -> {
            JsonObject echo = new JsonObject();
            echo.addProperty("name", exchange.getRequestMethod());
            echo.addProperty("version", exchange.getRequestHeaders().getFirst("X-KEEP-VERSION"));
            // The params arrive in the query for DELETE and in the body for POST.
            String query = exchange.getRequestURI().getRawQuery();
            echo.addProperty("changelog", query != null ? query : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = echo.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        local.start();
        try {
            VolleyHttpClient.host = "http://127.0.0.1:" + local.getAddress().getPort();
            client.post("/echo", UpdateEntity.class, listener, errors);
            // Two spaces: the version header and the body both come back empty.
            assertEquals("POST  ", describe(answer(1)));
            client.postWithParams("/echo", UpdateEntity.class, Collections.singletonMap("city", "北京"), listener, errors);
            // Params are form-encoded as UTF-8 with a trailing '&': 北京 becomes %E5%8C%97%E4%BA%AC.
            assertEquals("POST  city=%E5%8C%97%E4%BA%AC&", describe(answer(2)));
            client.delWithParams("/echo", UpdateEntity.class, listener, errors, Collections.singletonMap("id", "7"));
            // DELETE puts its params in the query, with no trailing '&'.
            assertEquals("DELETE  id=7", describe(answer(3)));
        } finally {
            local.stop(0);
        }
    }

    private static String describe(UpdateEntity echo) {
        return echo.getName() + " " + echo.getVersion() + " " + echo.getChangelog();
    }
}
