/*
 * Reports the SIM slot count, slot readiness, mobile radio availability and IMEIs by asking
 * TelephonyManager on every call, with a fallback chosen by API level. getInstance and from both
 * build a fresh instance that holds the context and its TelephonyManager. Nothing is cached, so
 * each answer follows the phone's current state. All readiness checks go through isSlotReady, and
 * isSimReady loops it over the slots that getSimCount reports.
 */
package com.welravia.galleryvault;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Answers about the phone's SIM slots. Every answer is read from TelephonyManager at the time of
 * the call, so a new instance per question is fine.
 */
public class SimInfo {
    private final Context context;
    private final TelephonyManager telephonyManager;

    private SimInfo(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static SimInfo getInstance(Context context) {
        return new SimInfo(context);
    }

    public static SimInfo from(Context context) {
        return getInstance(context);
    }

    /**
     * The number of SIM slots the phone runs: the active modem count from API 30, the phone count
     * before, and 1 before API 23.
     */
    public int getSimCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return telephonyManager.getActiveModemCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return telephonyManager.getPhoneCount();
        }
        return 1;
    }

    public boolean isDualSim() {
        return getSimCount() >= 2;
    }

    public boolean isSimOneReady() {
        return isSlotReady(0);
    }

    public boolean isSimTwoReady() {
        return isSlotReady(1);
    }

    /**
     * True when the SIM of any slot is ready.
     */
    public boolean isSimReady() {
        // getSimCount is called again on every iteration. A count of 0 returns false at once.
        for (int slot = 0; slot < getSimCount(); slot++) {
            if (isSlotReady(slot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A ready SIM with the radio on, that is, airplane mode off.
     */
    public boolean isMobileAvailable() {
        // The && short-circuits, so Settings is read only when some SIM is ready. A missing
        // airplane-mode setting counts as off because the default is 0.
        return isSimReady() && Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 0;
    }

    /**
     * Null when the phone refuses the IMEI, as it does without READ_PHONE_STATE.
     */
    public String getImei1() {
        return getImei(0);
    }

    public String getImei2() {
        return getImei(1);
    }

    /**
     * On API 23 to 25, getDeviceId(slot) answers per slot. Before API 23 only slot 0 gets an
     * answer, through the single-SIM getDeviceId, and every other slot gets null. A
     * SecurityException also becomes null.
     */
    private String getImei(int slot) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getImei(slot);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return telephonyManager.getDeviceId(slot);
            }
            return slot == 0 ? telephonyManager.getDeviceId() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * getSimState(slot) from API 26. Before that TelephonyManager answers for the default SIM
     * only, which is taken as slot 0, and SubscriptionManager (API 22, READ_PHONE_STATE) tells
     * whether another slot holds an active SIM.
     */
    private boolean isSlotReady(int slot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
        }
        if (slot == 0) {
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        try {
            // Before API 22 the SubscriptionManager check is skipped, so slots other than 0 count
            // as not ready. A refused subscription lookup also gives false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    && SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot) != null;
        } catch (SecurityException e) {
            return false;
        }
    }
}
