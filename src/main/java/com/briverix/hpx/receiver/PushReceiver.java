/*
 * Turns push broadcasts into a status-bar notification. onReceive reads the integer "action" extra
 * and branches on it: 10001 carries a byte payload that becomes the text of a notification which
 * opens MainActivity when tapped, and 10002 carries a "clientid" string. Any other action falls
 * through without doing anything.
 */
package com.briverix.hpx.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.briverix.hpx.MainActivity;
import com.briverix.hpx.R;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        Notification notification;
        // A missing "action" key reads as 0 from getInt, so it lands in the default branch.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // A 10001 broadcast with no payload posts nothing, though taskid and messageid are
                // still read.
                if (payload != null) {
                    // Decodes the bytes with the platform default charset, since no charset is
                    // given.
                    String data = new String(payload);

                    NotificationManager nm = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent notificationIntent = new Intent(context, MainActivity.class);

                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                    // message rather than creating a new one each time.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context,
                            0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.logo);
                    notification = new Notification.Builder(context.getApplicationContext()).setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE).setSmallIcon(R.mipmap.push).setLargeIcon(bmp).setContentTitle("您有一条消息").setContentText(data).setContentIntent(pendingIntent).build();
                    // Ongoing keeps the notification from being swiped away, and auto-cancel
                    // removes it once it is tapped.
                    notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
                    // Fixed id 1, so each new message replaces the previous notification instead
                    // of adding another.
                    nm.notify(1, notification);
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                break;

            default:
                break;
        }
    }
}
