/*
 * Runs the app's start-up path end to end against the in-process backend server, with the GPS set
 * to fixed coordinates. It launches MainActivity and waits for it to finish, then follows it to
 * WelcomeActivity. It presses the enter button there and follows on to HomepageActivity. Once the
 * home screen's free-count text is filled, it prints four home-screen texts. The server is stopped
 * in finally, so it also stops when any step throws.
 */
package com.briverix.hpx;

import android.view.View;
import android.widget.TextView;

import com.briverix.hpx.activity.WelcomeActivity;
import com.briverix.hpx.activity.homepage.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The start (README): the stand-in server, then the app as the launcher opens it, each screen it
 * starts, and what the home screen shows once the server has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppHost.startServer();
        try {
            // The location is set before the first activity is built, so it is already in place
            // when the app starts.
            AppHost.setGps(31.2304, 121.4737);
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // MainActivity only hands over to the next screen; its finishing is the signal to look
            // for what it started.
            AppHost.idleUntil(main::isFinishing);
            WelcomeActivity welcome = AppHost.openNext(main, WelcomeActivity.class);
            welcome.findViewById(R.id.welcome_enter).performClick();
            final HomepageActivity home = AppHost.openNext(welcome, HomepageActivity.class);
            final TextView free = (TextView) home.findViewById(R.id.home_text_free);
            // Empty text means the server's answer has not been shown yet, and the wait ends on
            // the first non-empty value. settle then lets the remaining queued work run before
            // printing.
            AppHost.idleUntil(() -> free.getText().length() > 0);
            AppHost.settle();
            System.out.println("=== home screen ===");
            System.out.println("address: " + text(home, R.id.home_place));
            System.out.println("free:     " + text(home, R.id.home_text_free));
            System.out.println("discount: " + text(home, R.id.home_text_pri));
            System.out.println("hot:      " + text(home, R.id.home_text_hot));
        } finally {
            server.stop();
        }
    }

    /**
     * The view is cast to TextView without a check: a non-text view throws ClassCastException, and
     * an id missing from the layout throws NullPointerException.
     */
    private static String text(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
