/*
 * An intro slide whose button sends the user to the system screen that lets this app draw over
 * other apps, and whose boolean override reports whether that permission is held. Below API 23 the
 * check returns true and the button does nothing. From API 23 on, both the check and the button
 * query Settings.canDrawOverlays afresh each time, so nothing is cached in the fragment.
 */
package com.welravia.galleryvault.contacts;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import agency.tango.materialintroscreen.d;

import com.welravia.galleryvault.R;

public class OverlayPermissionSlideFragment extends d {


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_wellcome_slide2,container,false);
        Button btn_overlay=(Button)view.findViewById(R.id.btn_overlay);
        btn_overlay.setOnClickListener(new OverlayRequestListener());
        return view;
    }

    @Override
    public int b() {
        return R.color.bg_screen2;
    }

    @Override
    public int c() {
        return R.color.tut_btn;
    }

    @Override
    public String g() {
        return "Grant Overlay permission to move further";
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean f() {

        // Settings.canDrawOverlays exists from API 23; below it the permission is granted at
        // install.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(p());
    }

    class OverlayRequestListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Both ACTION_MANAGE_OVERLAY_PERMISSION and canDrawOverlays exist only from API 23, so
            // the whole handler sits behind this guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the permission is already held, a click does not reopen settings.
                if (!Settings.canDrawOverlays(p())) {
                    // The package: URI opens this app's own overlay page instead of the full list
                    // of apps.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + p().getPackageName()));
                    a(intent);
                }
            }
        }
    }
}
