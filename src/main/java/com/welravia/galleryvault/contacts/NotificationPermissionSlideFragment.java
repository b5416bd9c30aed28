/*
 * An intro slide whose button opens the system notification-listener settings screen, and whose
 * boolean override reports whether this app's package shows up among the enabled notification
 * listeners. The click handler only sends the user to settings and stores nothing. The grant state
 * is read back from NotificationManagerCompat each time the check runs, so the fragment keeps no
 * state of its own.
 */
package com.welravia.galleryvault.contacts;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import agency.tango.materialintroscreen.d;

import com.welravia.galleryvault.R;

import java.util.Set;

public class NotificationPermissionSlideFragment extends d {


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_wellcome_slide3,container,false);
        Button btn_noti=(Button)view.findViewById(R.id.btn_noti);
        // The listener is an inner class so that its click handler can call the fragment's own
        // methods.
        btn_noti.setOnClickListener(new NotificationRequestListener());
        return view;
    }

    @Override
    public int b() {
        return R.color.bg_screen3;
    }

    @Override
    public int c() {
        return R.color.tut_btn;
    }

    @Override
    public String g() {
        // Fixed text, returned unchanged on every call.
        return "Grant Notification access to move further";
    }

    @Override
    public boolean f() {
        Set<String> enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(p());
                // The match runs against the set's string form, so it is a substring test on the
                // joined package names, not an exact membership test. An empty set returns false
                // before that string is built.
                return !enabledListeners.isEmpty() && enabledListeners.toString().contains(p().getApplicationContext().getPackageName());
    }
    class NotificationRequestListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            // Below API 22 the click does nothing. The NEW_TASK flag makes the settings screen
            // open as a separate task.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {
                a(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
