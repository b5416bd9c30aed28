/*
 * Listens for status bar notifications, keeps the latest one in a static field and relays the
 * posting app's package name to receivers inside this process. The relay is a local broadcast with
 * action "Msg" and extra "package". Removal events are only logged.
 */
package com.welravia.galleryvault.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AcceptCallMediaController extends NotificationListenerService {
    static StatusBarNotification lastNotification;
    Context context;

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached once here and used by onNotificationPosted to reach the LocalBroadcastManager.
        context = getApplicationContext();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        // Overwritten on every post, so only the most recent notification is kept, and it is
        // shared across instances through the static field.
        lastNotification = sbn;
        String packageName = sbn.getPackageName();

        Intent intent = new Intent("Msg");
        intent.putExtra("package", packageName);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg", "Notification Removed");

    }
}
