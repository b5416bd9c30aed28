package com.welravia.galleryvault;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.galleryvault.adapter.BannerPagerAdapter;
import com.welravia.galleryvault.contacts.ContactListFragment;
import com.welravia.galleryvault.contacts.DialerFragment;
import com.welravia.galleryvault.contacts.FavouritesFragment;
import com.welravia.galleryvault.contacts.RecentCallsFragment;
import com.welravia.galleryvault.contacts.SettingsFragment;
import com.welravia.galleryvault.helper.PreferenceUtils;
import com.welravia.galleryvault.helper.ThemeColors;
import com.welravia.galleryvault.helper.ImageUtils;
import com.welravia.galleryvault.service.BgService;
import com.onesignal.aj;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.Set;

/**
 * Main screen with five footer tabs. currentTab holds the active one: 1 settings, 2 keypad, 3
 * contacts, 4 recent, 5 favorites. Clicking the tab already active returns without replacing the
 * fragment.
 */
public class DilerHolderMain extends AppCompatActivity implements View.OnClickListener {
    static DilerHolderMain instance;
    static FrameLayout contentFrame;
    static RelativeLayout footer;
    public static View settingView;
    DialerFragment dialerFragment;
    ImageView favIcon;
    RelativeLayout favLayout;
    TextView favLabel;
    ImageView recentIcon;
    RelativeLayout recentLayout;
    TextView recentLabel;
    ImageView contactsIcon;
    RelativeLayout contactsLayout;
    TextView contactsLabel;
    ImageView keypadIcon;
    RelativeLayout keypadLayout;
    TextView keypadLabel;
    ImageView settingIcon;
    RelativeLayout footerLayout;
    RelativeLayout settingLayout;
    TextView settingLabel;

    /**
     * Starts at the settings value 1, so a settings click is ignored until showDialerFragment in
     * onCreate sets 2.
     */
    int currentTab = 1;

    int tutorialImages[] = {R.drawable.ic_longpress, R.drawable.ic_select, R.drawable.ic_ready};
    /**
     * Passed to getRunningServices so the returned list is not cut short. Newer Android versions
     * return only this app's own services, which is all isServiceRunning needs.
     */
    private int maxServices = Integer.MAX_VALUE;

    class GotItClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DilerHolderMain.this.findViewById(R.id.lyout_tutorial).setVisibility(View.GONE);
            // Any value other than "0" keeps the tutorial hidden on later launches, because
            // onCreate shows it only when the stored value is "0".
            DilerHolderMain.this.savePref("speed_tut", "1");
        }
    }

    class TutorialPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // On the last tutorial page, swap the "next" button for "got it"
            if (position == DilerHolderMain.this.tutorialImages.length - 1) {
                DilerHolderMain.this.findViewById(R.id.lyout_next).setVisibility(View.GONE);
                DilerHolderMain.this.findViewById(R.id.lyout_gotit).setVisibility(View.VISIBLE);
                return;
            }
            DilerHolderMain.this.findViewById(R.id.lyout_gotit).setVisibility(View.GONE);
            DilerHolderMain.this.findViewById(R.id.lyout_next).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diler_holder_main);
        aj.b(this).a(aj.l.Notification).a(true).a();
        // "firsttime" defaults to true when absent, so a fresh install on API 22+ always takes
        // this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && getBoolPref("firsttime", true)) {
            if (needsSetup()) {
                // finish() only schedules the close, so the remaining onCreate steps still run on
                // this instance after WellcomeActivity is started.
                startActivity(new Intent(this, WellcomeActivity.class));
                finish();
            } else {
                showAgreementIfNeeded();
                // On API 23+ the overlay screen comes first. onActivityResult (request code 1)
                // then calls requestPermissions once overlay access is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestOverlayPermission();
                } else {
                    requestPermissions();
                }
            }
        } else {
            showAgreementIfNeeded();
        }
        // The flag is written before the dialog is shown, so the dialog appears once for as long
        // as the preference survives.
        if (!PreferenceUtils.getBoolean(this, "showInfo", false)) {
            PreferenceUtils.putBoolean(this, "showInfo", true);
            showInfoDialog();
        }
        // Matches by fully qualified class name against the running services list, so a running
        // BgService is not started a second time.
        if (!isServiceRunning(BgService.class)) {
            startService(new Intent(getApplicationContext(), BgService.class));
        }
        // The path is the external storage root with ImageUtils.folderPath appended directly, so
        // folderPath must begin with a separator. mkdir creates only the last segment, and its
        // result is not checked.
        File folder = new File(Environment.getExternalStorageDirectory() + ImageUtils.folderPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        footer = (RelativeLayout) findViewById(R.id.main_footer);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        settingView = findViewById(R.id.view_setting);
        favIcon = (ImageView) findViewById(R.id.fav);
        recentIcon = (ImageView) findViewById(R.id.rec);
        contactsIcon = (ImageView) findViewById(R.id.con);
        keypadIcon = (ImageView) findViewById(R.id.pad);
        settingIcon = (ImageView) findViewById(R.id.img_setting);
        favLabel = (TextView) findViewById(R.id.txt_fav);
        recentLabel = (TextView) findViewById(R.id.txt_rec);
        contactsLabel = (TextView) findViewById(R.id.txt_con);
        keypadLabel = (TextView) findViewById(R.id.txt_pad);
        settingLabel = (TextView) findViewById(R.id.txt_setting);
        favLayout = (RelativeLayout) findViewById(R.id.fav_main);
        recentLayout = (RelativeLayout) findViewById(R.id.rec_main);
        contactsLayout = (RelativeLayout) findViewById(R.id.con_main);
        keypadLayout = (RelativeLayout) findViewById(R.id.pad_main);
        settingLayout = (RelativeLayout) findViewById(R.id.setting_main);
        footerLayout = (RelativeLayout) findViewById(R.id.footer);
        favLayout.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        keypadLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        // These arrays are parallel: entry i of each must refer to the same tab. Keypad is left
        // out because showDialerFragment gives it the selected look. applyTheme runs after it, as
        // showDialerFragment also tints the other tabs with the default colour.
        ImageView[] icons = {favIcon, recentIcon, contactsIcon, settingIcon};
        TextView[] labels = {favLabel, recentLabel, contactsLabel, settingLabel};
        int[] iconResources = {R.drawable.favorites, R.drawable.recent, R.drawable.contacts, R.drawable.ic_settings};
        // Must be set before any tab click, since the permission Toasts in onClick use instance as
        // their context.
        instance = this;
        showDialerFragment();
        applyTheme(icons, labels, iconResources);
        // getPref returns "0" for a missing key, so the tutorial shows until GotItClickListener
        // stores "1".
        if (getPref("speed_tut").equalsIgnoreCase("0")) {
            findViewById(R.id.lyout_tutorial).setVisibility(View.VISIBLE);
            ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
            CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
            pager.setAdapter(new BannerPagerAdapter(this, tutorialImages));
            indicator.setViewPager(pager);
            // Registered on the indicator rather than the pager, because setViewPager makes the
            // indicator the pager's listener and it forwards page changes here.
            indicator.setOnPageChangeListener(new TutorialPageListener());
            findViewById(R.id.lyout_gotit).setOnClickListener(new GotItClickListener());
            findViewById(R.id.lyout_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no bound check here. TutorialPageListener hides this button on the
                    // last page.
                    indicator.setCurrentItem(pager.getCurrentItem() + 1);
                }
            });
        }else{
            findViewById(R.id.lyout_tutorial).setVisibility(View.GONE);
        }
    }

    private void showInfoDialog() {
        new com.f.a.c(this).d(R.color.darkBlueGrey).b(R.drawable.info).h(0).a(true).b("Instruction").a(R.string.info_message).b();
    }

    /**
     * Does nothing unless "agree" is true. When the flag is absent it defaults to false, and no
     * request is made.
     */
    private void showAgreementIfNeeded() {
        if (getBoolPref("agree", false)) {
            requestPermissions();
        }
    }

    // True when a required permission, overlay access or notification listener access is still missing
    private boolean needsSetup() {
        // This set is not the same as the one requestPermissions asks for: BLUETOOTH and RECORD_AUDIO appear only here, SEND_SMS and
        // WRITE_CONTACTS only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            return true;
        }
        // Below API 22 the notification listener check is skipped and setup counts as complete.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }
        Set<String> enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
        // An empty set means no listener is enabled. Otherwise the package name is searched for as
        // a substring of the set's text form.
        if (!enabledListeners.isEmpty() && enabledListeners.toString().contains(getApplicationContext().getPackageName())) {
            return false;
        }
        return true;
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(this.maxServices)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exceptions are swallowed silently. currentTab is assigned last, so it keeps its previous
     * value if any earlier step throws.
     */
    public void showDialerFragment() {
        try {
            this.dialerFragment = new DialerFragment();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, this.dialerFragment).commit();
            this.keypadIcon.setImageResource(R.drawable.kypad_selected);
            // ThemeColors arrays hold color strings fed to Color.parseColor. An unparseable entry
            // throws and is caught by the enclosing try.
            this.keypadLabel.setTextColor(Color.parseColor(ThemeColors.selectedColors[0]));
            savePref("activity", "keypad");
            settingView.setVisibility(View.GONE);
            this.favIcon.setImageDrawable(tintIcon(0, R.drawable.favorites));
            this.favLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
            this.recentIcon.setImageDrawable(tintIcon(0, R.drawable.recent));
            this.recentLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
            this.contactsIcon.setImageDrawable(tintIcon(0, R.drawable.contacts));
            this.contactsLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
            this.settingIcon.setImageDrawable(tintIcon(0, R.drawable.ic_settings));
            this.settingLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
            this.currentTab = 2;
        } catch (Exception e) {
        }
    }

    /**
     * An "icon_color" of "0" (also the default) uses theme entry 0. Any other value must be a
     * color string Color.parseColor accepts, such as "#FF0000", or it throws
     * IllegalArgumentException. The non-default branch tints with iconColors[13], so that array
     * needs at least 14 entries.
     */
    public void applyTheme(ImageView[] icons, TextView[] labels, int[] iconResources) {
        footer.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        contentFrame.setBackgroundColor(Color.parseColor(ThemeColors.backgroundColors[0]));
        settingView.setBackgroundColor(Color.parseColor(ThemeColors.settingViewColors[0]));
        for (int i = 0; i < icons.length; i++) {
            String iconColor = getPref("icon_color");
            if (iconColor.equalsIgnoreCase("0")) {
                icons[i].setImageDrawable(tintIcon(0, iconResources[i]));
                labels[i].setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
            } else {
                icons[i].setImageDrawable(tintIcon(13, iconResources[i]));
                labels[i].setTextColor(Color.parseColor(iconColor));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1);
        }
    }

    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CALL_PHONE")) {
                requestPermissionArray(1, new String[]{"android.permission.CALL_PHONE", "android.permission.SEND_SMS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.READ_SMS", "android.permission.WRITE_CONTACTS", "android.permission.ACCESS_FINE_LOCATION"});
            } else {
                requestPermissionArray(1, new String[]{"android.permission.CALL_PHONE", "android.permission.SEND_SMS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.READ_SMS", "android.permission.WRITE_CONTACTS", "android.permission.ACCESS_FINE_LOCATION"});
            }
        }
    }

    /**
     * The request code comes first here, while ActivityCompat.requestPermissions takes it last.
     */
    private void requestPermissionArray(int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    @SuppressLint({"NewApi", "ResourceAsColor"})
    public void onClick(View v) {
        // The empty string serves as both the log tag and the message prefix for caught
        // exceptions.
        String tag = "";
        if (v.getId() == R.id.fav_main) {
            // Favorites, recent, contacts and keypad all need READ_CONTACTS, CALL_PHONE and
            // READ_SMS. Without them only a Toast is shown and the tab does not change. Settings
            // needs none of them.
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED) {
                if (this.currentTab != 5) {
                    try {
                        this.favIcon.setImageResource(R.drawable.favorites_selected);
                        this.favLabel.setTextColor(Color.parseColor(ThemeColors.selectedColors[0]));
                        this.recentIcon.setImageDrawable(tintIcon(0, R.drawable.recent));
                        this.recentLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.contactsIcon.setImageDrawable(tintIcon(0, R.drawable.contacts));
                        this.contactsLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.keypadIcon.setImageDrawable(tintIcon(0, R.drawable.kypad));
                        this.keypadLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.settingIcon.setImageDrawable(tintIcon(0, R.drawable.ic_settings));
                        this.settingLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        // settingView is visible on favorites, recent and contacts, and hidden on
                        // keypad and settings.
                        settingView.setVisibility(View.VISIBLE);
                        // "activity" records the name of the last tab opened. showDialerFragment
                        // writes "keypad" at startup.
                        savePref("activity", "favorites");
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FavouritesFragment()).commit();
                        this.currentTab = 5;
                    } catch (Exception e) {
                        Log.i(tag, tag + e);
                    }
                } else {
                    return;
                }
            } else {
                Toast.makeText(instance, "Permission not granted", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.rec_main) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED) {
                if (this.currentTab != 4) {
                    try {
                        this.recentIcon.setImageResource(R.drawable.recent_selected);
                        this.recentLabel.setTextColor(Color.parseColor(ThemeColors.selectedColors[0]));
                        this.favIcon.setImageDrawable(tintIcon(0, R.drawable.favorites));
                        this.favLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.contactsIcon.setImageDrawable(tintIcon(0, R.drawable.contacts));
                        this.contactsLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.keypadIcon.setImageDrawable(tintIcon(0, R.drawable.kypad));
                        this.keypadLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.settingIcon.setImageDrawable(tintIcon(0, R.drawable.ic_settings));
                        this.settingLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        settingView.setVisibility(View.VISIBLE);
                        savePref("activity", "recent");
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new RecentCallsFragment()).commit();
                        this.currentTab = 4;
                        Log.i("errrrrrrr", "recent");
                    } catch (Exception e) {
                        Log.i(tag, tag + e);
                    }
                } else {
                    return;
                }
            } else {
                Toast.makeText(instance, "Permission not granted", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.con_main) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED) {
                if (this.currentTab != 3) {
                    try {
                        this.contactsIcon.setImageResource(R.drawable.contacts_selected);
                        this.contactsLabel.setTextColor(Color.parseColor(ThemeColors.selectedColors[0]));
                        this.favIcon.setImageDrawable(tintIcon(0, R.drawable.favorites));
                        this.favLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.recentIcon.setImageDrawable(tintIcon(0, R.drawable.recent));
                        this.recentLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.keypadIcon.setImageDrawable(tintIcon(0, R.drawable.kypad));
                        this.keypadLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.settingIcon.setImageDrawable(tintIcon(0, R.drawable.ic_settings));
                        this.settingLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        settingView.setVisibility(View.VISIBLE);
                        savePref("activity", "contacts");
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new ContactListFragment()).commit();
                        this.currentTab = 3;
                        Log.i("errrrrrrr", "cntct");
                    } catch (Exception e) {
                        Log.i(tag, tag + e);
                    }
                } else {
                    return;
                }
            } else {
                Toast.makeText(instance, "Permission not granted!", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.pad_main) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED) {
                if (this.currentTab != 2) {
                    try {
                        this.keypadIcon.setImageResource(R.drawable.kypad_selected);
                        this.keypadLabel.setTextColor(Color.parseColor(ThemeColors.selectedColors[0]));
                        this.favIcon.setImageDrawable(tintIcon(0, R.drawable.favorites));
                        this.favLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.recentIcon.setImageDrawable(tintIcon(0, R.drawable.recent));
                        this.recentLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.contactsIcon.setImageDrawable(tintIcon(0, R.drawable.contacts));
                        this.contactsLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        this.settingIcon.setImageDrawable(tintIcon(0, R.drawable.ic_settings));
                        this.settingLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                        settingView.setVisibility(View.GONE);
                        savePref("activity", "keypad");
                        this.dialerFragment = new DialerFragment();
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, this.dialerFragment).commit();
                        this.currentTab = 2;
                        Log.i("errrrrrrr", "dialer");
                    } catch (Exception e) {
                        Log.i(tag, tag + e);
                    }
                } else {
                    return;
                }
            } else {
                Toast.makeText(instance, "Permission not granted!", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.setting_main && this.currentTab != 1) {
            try {
                this.settingIcon.setImageResource(R.drawable.ic_settings_selected);
                this.settingLabel.setTextColor(Color.parseColor(ThemeColors.selectedColors[0]));
                this.favIcon.setImageDrawable(tintIcon(0, R.drawable.favorites));
                this.favLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                this.recentIcon.setImageDrawable(tintIcon(0, R.drawable.recent));
                this.recentLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                this.contactsIcon.setImageDrawable(tintIcon(0, R.drawable.contacts));
                this.contactsLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                this.keypadIcon.setImageDrawable(tintIcon(0, R.drawable.kypad));
                this.keypadLabel.setTextColor(Color.parseColor(ThemeColors.iconColors[0]));
                settingView.setVisibility(View.GONE);
                savePref("activity", "setting");
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
                this.currentTab = 1;
                Log.i("errrrrrrr", "setting");
            } catch (Exception e) {
                Log.i(tag, tag + e);
            }
        }
    }

    /**
     * value indexes ThemeColors.iconColors. MULTIPLY scales each pixel by the color: white pixels
     * take the color, and black stays black.
     */
    private Drawable tintIcon(int value, int drawableId) {
        Drawable icon = getResources().getDrawable(drawableId);
        icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(ThemeColors.iconColors[value]), PorterDuff.Mode.MULTIPLY));
        return icon;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overlay access is checked directly instead of relying on resultCode, so the chain
        // continues only when access was really granted.
        if (requestCode == 1 && Settings.canDrawOverlays(getApplicationContext())) {
            requestPermissions();
        }
    }

    private void savePref(String key, String value) {
        // commit() writes synchronously on the calling thread, here the UI thread.
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getPref(String key) {
        // Missing keys read as "0", which callers treat as "not set": the tutorial shows and the
        // default icon color is used.
        return getSharedPreferences("pref", MODE_PRIVATE).getString(key, "0");
    }

    private boolean getBoolPref(String key, boolean defaultValue) {
        return getSharedPreferences("pref", MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    @Override
    public void onBackPressed() {
        // Back closes the tutorial overlay first and consumes the press.
        if (findViewById(R.id.lyout_tutorial).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lyout_tutorial).setVisibility(View.GONE);
            return;
        }
        // detailPanel is static on DialerFragment. Back never reaches super.onBackPressed here, so
        // the default finish does not happen on this path. With a hidden panel the press does
        // nothing.
        if (DialerFragment.detailPanel == null) {
            com.c.a.a.b.a().a(true).a(5).b(3).b(true).c(true).a(this);
        } else if (DialerFragment.detailPanel.getVisibility() == View.VISIBLE) {
            DialerFragment.detailPanel.setVisibility(View.GONE);
        }
    }
}
