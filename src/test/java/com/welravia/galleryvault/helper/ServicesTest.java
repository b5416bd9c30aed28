package com.welravia.galleryvault.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.welravia.galleryvault.AppHost;
import com.welravia.galleryvault.DilerHolderMain;
import com.welravia.galleryvault.service.BgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static StatusBarNotification posted(String pkg) {
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(),
                Process.myUserHandle(), null, 0L);
    }

    @Test
    public void listenerKeepsEachPostedNotificationAndBroadcastsItsPackage() {
        AcceptCallMediaController listener = Robolectric.buildService(AcceptCallMediaController.class).create().get();
        final List<String> packages = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                packages.add(intent.getStringExtra("package"));
            }
        }, new IntentFilter("Msg"));

        StatusBarNotification first = posted("com.whatsapp");
        listener.onNotificationPosted(first);
        assertSame(first, AcceptCallMediaController.lastNotification);
        StatusBarNotification second = posted("com.android.dialer");
        listener.onNotificationPosted(second);
        assertSame(second, AcceptCallMediaController.lastNotification);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.whatsapp", "com.android.dialer"), packages);
    }

    @Test
    public void mainScreenStartsBgServiceOnceAndFindsItRunningLater() {
        AppHost.registerProviders();
        AppHost.pastFirstRun();
        Robolectric.buildActivity(DilerHolderMain.class).setup();
        Intent start = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(BgService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(BgService.class, start).create().startCommand(0, 1);

        // The phone now lists the service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(AppHost.app(), BgService.class);
        ActivityManager am = (ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(running));
        Robolectric.buildActivity(DilerHolderMain.class).setup();
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }
}
