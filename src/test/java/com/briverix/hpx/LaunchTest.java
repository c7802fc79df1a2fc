/*
 * Checks what MainActivity starts on launch: the welcome screen on a first start, and
 * HomepageActivity afterwards. Home shows an update dialog when the server's version is newer than
 * the stored one. Each test sets a GPS fix first. launch() builds MainActivity and idles until it
 * finishes, so its next started activity can be read. A server is started only where a test needs
 * one, and tearDown stops it.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.briverix.hpx.activity.WelcomeActivity;
import com.briverix.hpx.activity.homepage.HomepageActivity;
import com.briverix.hpx.common.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private BackendServer server;

    @Before
    public void setUp() {
        AppHost.setGps(31.2304, 121.4737);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void firstStartShowsWelcomeThenHomeAndLaterStartsGoHome() throws Exception {
        server = AppHost.startServer();
        MainActivity main = launch();
        WelcomeActivity welcome = AppHost.openNext(main, WelcomeActivity.class);
        // After the first start the stored version code is 22. The second launch below, with it
        // set, goes straight to home.
        assertEquals("22", CommonUtil.getSharedPreferences(AppHost.context())
                .getString(AppHost.context().getString(R.string.sharedpre_version_code), ""));
        welcome.findViewById(R.id.welcome_enter).performClick();
        assertTrue(welcome.isFinishing());
        AppHost.openNext(welcome, HomepageActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Intent home = shadowOf(launch()).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, so it shows isUpdate was
        // sent as false.
        assertFalse(home.getBooleanExtra("isUpdate", true));
    }

    @Test
    public void newerServerVersionOffersTheDownload() throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.txt")), StandardCharsets.UTF_8);
        Path newer = Files.createTempFile("seed", ".txt");
        // The surrounding newlines make the replace hit only the exact version|22 line, not keys
        // that merely end in version.
        Files.write(newer, seed.replace("\nversion|22\n", "\nversion|23\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.seed", newer.toString());
        try {
            server = AppHost.startServer();
        } finally {
            System.clearProperty("backend.seed");
            Files.delete(newer);
        }
        // The stored code 22 is older than the server's 23, and home then offers the optional
        // download.
        CommonUtil.getSharedPreferences(AppHost.context()).edit()
                .putString(AppHost.context().getString(R.string.sharedpre_version_code), "22").commit();
        HomepageActivity home = AppHost.openNext(launch(), HomepageActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有更新,是否下载", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link is app_fir_update_url with update/latest replaced by download.html.
        assertEquals(AppHost.context().getString(R.string.app_fir_update_url).replace("update/latest", "download.html"),
                view.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedUpdateCheckStillOpensTheNextScreen() throws Exception {
        AppHost.openNext(launch(), WelcomeActivity.class);
    }

    private static MainActivity launch() throws Exception {
        // setup runs create, start and resume; idling until isFinishing shows MainActivity has
        // handed off to the next screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idleUntil(main::isFinishing);
        return main;
    }
}
