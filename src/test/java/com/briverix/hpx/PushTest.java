/*
 * Checks how broadcasts with the push action are turned into notifications. A broadcast with
 * action code 10002 and a client id must post nothing. A broadcast with code 10001 and a UTF-8
 * byte payload must post exactly one notification. That notification has a fixed title, shows the
 * payload as its text, and opens MainActivity when tapped.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The push service's broadcasts reaching receiver.PushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void payloadPostsNotificationClientIdPostsNothing() {
        Context ctx = AppHost.context();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        ctx.sendBroadcast(push(10002).putExtra("clientid", "cid-0001"));
        // Robolectric delivers sendBroadcast on the main looper, so idling it runs the receiver
        // before the check; without it the empty list would pass vacuously.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        ctx.sendBroadcast(push(10001).putExtra("payload", "Piano class moved to 10:00".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up under id 1, so a receiver posting under another id fails
        // here.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("您有一条消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Piano class moved to 10:00", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the Intent the PendingIntent wraps, so this checks which activity
        // a tap opens.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /**
     * Both broadcasts use this action string; only the int extra named "action" tells the two
     * cases apart.
     */
    private static Intent push(int action) {
        return new Intent("com.igexin.sdk.action.com.briverix.hpx").putExtra("action", action);
    }
}
