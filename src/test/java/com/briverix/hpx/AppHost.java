package com.briverix.hpx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.rules.ExternalResource;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The host's part under Robolectric: the stand-in server on the port that app_base_url names, the
 * phone's GPS position, idling the main looper until answers are in, and opening the screens the
 * app starts.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static BackendServer startServer() throws Exception {
        // The app's requests reach this server only because it listens on the port named in
        // app_base_url. That URL must carry an explicit port, since Uri.getPort gives -1 without
        // one.
        return BackendServer.start(Uri.parse(context().getString(R.string.app_base_url)).getPort());
    }

    /** Sets the position the phone's GPS reports (latitude, longitude), or none with null. */
    public static void setGps(Double lat, Double lng) {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled even when no position is given, so a null leaves GPS on but with
        // no fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = null;
        if (lat != null) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            // lng must be non-null whenever lat is; unboxing a null throws NullPointerException.
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
        }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // This is a wall-clock deadline. The condition is checked only after an idle, so even a
        // condition that already holds costs one idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives answers produced off the main thread time to post to the looper
            // before the next idle.
            Thread.sleep(20);
        }
    }

    /** Lets pending answers arrive and be handled. */
    public static void settle() throws Exception {
        // 25 rounds of 20 ms is about half a second of waiting. The last idle handles whatever was
        // posted during the final sleep.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        // This consumes the started intent; a second call sees the next one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        // setup() runs the screen through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The stand-in server, fresh for each test, and the phone's position. */
    public static class Backend extends ExternalResource {
        public BackendServer server;
        private HttpServer broken;
        private volatile int status;
        private volatile byte[] body;

        /** Stops the stand-in; every request on its port then gets this status and body, as from a faulty server. */
        public void answerAll(int status, String body) throws IOException {
            this.status = status;
            // Status and body are set before the early return, so a later call changes what the
            // running server answers. They are volatile because the server's threads read them.
            this.body = body.getBytes(StandardCharsets.UTF_8);
            if (broken != null) {
                return;
            }
            // The server is stopped first so its port is free to bind again.
            server.stop();
            broken = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Uri.parse(context().getString(R.string.app_base_url)).getPort()), 0);
            broken.createContext("/", x -> {
                byte[] b = this.body;
                // Length -1 sends no body at all; a length of 0 would mean a chunked body.
                x.sendResponseHeaders(this.status, b.length == 0 ? -1 : b.length);
                try (OutputStream out = x.getResponseBody()) {
                    out.write(b);
                }
            });
            broken.start();
        }

        @Override
        protected void before() throws Throwable {
            server = AppHost.startServer();
            // Every test starts with the phone at this position.
            AppHost.setGps(31.2304, 121.4737);
        }

        @Override
        protected void after() {
            server.stop();
            if (broken != null) {
                broken.stop(0);
            }
        }
    }
}
