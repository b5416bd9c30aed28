/*
 * Builds the settings tab in code: a vertical LinearLayout padded 16dp, holding four Switch rows
 * made by addSwitch. Each switch starts from prefs.getBoolean with its default. Every toggle
 * writes the new value back with commit, so screens that read the same "pref" file see the change
 * on their next read.
 */
package com.welravia.galleryvault.contacts;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.welravia.galleryvault.PrefKeys;

/**
 * Settings tab: one switch per boolean setting of the "pref" file. Each switch shows the stored
 * value (with the default its reader uses) and stores the new one under the same key.
 */
public class SettingsFragment extends Fragment {

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Density turns dp into pixels, e.g. 16dp at density 2.0 gives 32 px. The int cast drops
        // any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        SharedPreferences prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        addSwitch(layout, prefs, "Show contact info button", PrefKeys.showContactInfo, false);
        // Defaults to true as in ContactListFragment, which lists only contacts with a number
        // when nothing is stored.
        addSwitch(layout, prefs, "Only contacts with phone number", PrefKeys.onlyNumber, true);
        addSwitch(layout, prefs, "Direct call", PrefKeys.directCall, false);
        addSwitch(layout, prefs, "Format number", PrefKeys.format, false);
        return layout;
    }

    private void addSwitch(LinearLayout layout, final SharedPreferences prefs, String label,
                           final String key, boolean defValue) {
        Switch settingSwitch = new Switch(getActivity());
        settingSwitch.setText(label);
        settingSwitch.setChecked(prefs.getBoolean(key, defValue));
        // The listener is attached after setChecked, so showing the stored value never triggers a
        // write.
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is stored before the listener returns.
                prefs.edit().putBoolean(key, isChecked).commit();
            }
        });
        // Each row gets 12dp of vertical padding, e.g. 36 px at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        settingSwitch.setPadding(0, padding, 0, padding);
        layout.addView(settingSwitch, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
