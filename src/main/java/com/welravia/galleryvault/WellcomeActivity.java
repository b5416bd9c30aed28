/*
 * Builds an intro of up to three slides, each added only while its grant is missing: runtime
 * permissions, drawing over other apps and notification-listener access. On devices below API 22
 * none of the checks run, so no slide is added. c() records in the "pref" preferences that the
 * first run is over, then starts DilerHolderMain and finishes this screen so back does not return
 * to it.
 */
package com.welravia.galleryvault;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import com.welravia.galleryvault.contacts.NotificationPermissionSlideFragment;
import com.welravia.galleryvault.contacts.OverlayPermissionSlideFragment;
import com.welravia.galleryvault.contacts.PermissionSlideFragment;

import java.util.Set;

public class WellcomeActivity extends MaterialIntroActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One slide covers all six permissions and is shown if any of them is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED)) {
            addSlide(new PermissionSlideFragment());
        }
        // Settings.canDrawOverlays exists from API 23, so the overlay slide is only considered
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                addSlide(new OverlayPermissionSlideFragment());
            }
        }
        // Notification-listener access is checked from API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Set<String> enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
            // The package name is matched as a substring of the set's string form. For example,
            // "[a.b.c]" contains "a.b.c". An empty set always adds the slide.
            if (enabledListeners.isEmpty() || !enabledListeners.toString().contains(getApplicationContext().getPackageName())) {
                addSlide(new NotificationPermissionSlideFragment());
            }
        }
    }

    @Override
    public void c() {
        // Stores false under "firsttime" in the private "pref" file.
        savePreference("firsttime", false);
        Intent intent = new Intent(this, DilerHolderMain.class);
        startActivity(intent);
        // Finishing removes the intro from the back stack after DilerHolderMain starts.
        finish();
    }

    private void savePreference(String key, boolean value) {
        SharedPreferences.Editor edit = getSharedPreferences("pref", MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        // commit writes synchronously and returns whether it succeeded. The result is not checked
        // here.
        edit.commit();
    }
}
