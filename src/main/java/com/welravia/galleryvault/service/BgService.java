/*
 * Does no work itself. START_STICKY asks the system to recreate it after a kill, and the null from
 * onBind refuses binding.
 */
package com.welravia.galleryvault.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that the main screen starts once; it keeps running until stopped.
 */
public class BgService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
