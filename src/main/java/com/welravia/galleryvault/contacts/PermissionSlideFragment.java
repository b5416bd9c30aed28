/*
 * An intro slide for runtime permissions. Its button asks for nine permissions in a single system
 * request, and its boolean override checks a subset of them. The request result is not handled in
 * this class. Grant state is read again through ContextCompat every time the check runs, so a
 * partial grant keeps the check false until the checked permissions are all held.
 */
package com.welravia.galleryvault.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import agency.tango.materialintroscreen.d;

import com.welravia.galleryvault.R;

public class PermissionSlideFragment extends d {


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_wellcome_slide1,container,false);
        Button btn_grant=(Button)view.findViewById(R.id.btn_grant);
        btn_grant.setOnClickListener(new PermissionRequestListener());
        return view;
    }

    @Override
    public int b() {
        return R.color.bg_screen1;
    }

    @Override
    public int c() {
        return R.color.tut_btn;
    }

    @Override
    public String g() {
        return "Allow permission to move further";
    }

    /**
     * True only when CALL_PHONE, READ_CONTACTS, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO and READ_SMS
     * are all granted. READ_EXTERNAL_STORAGE, BLUETOOTH, READ_CALL_LOG and WRITE_CALL_LOG are
     * requested below but play no part in this check.
     */
    @Override
    public boolean f() {

        // The ORed checks stop at the first permission that is not granted. For example, if
        // CALL_PHONE is granted but READ_CONTACTS is denied, the later three are never queried and
        // the method returns false.
        if (ContextCompat.checkSelfPermission(p(),
                Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(p(),
                Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(p(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(p(),
                Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(p(),
                Manifest.permission.READ_SMS) !=
                PackageManager.PERMISSION_GRANTED)
        {
            return  false;
        }else
        {
            return  true;
        }
    }

    class PermissionRequestListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // One system request covers all nine permissions. Request code 7 goes to whatever
            // onRequestPermissionsResult receives it, and nothing in this class reads it.
            ActivityCompat.requestPermissions(p(),
                    new String[]{ Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_SMS,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.WRITE_CALL_LOG},
                            7);
        }
    }
}
