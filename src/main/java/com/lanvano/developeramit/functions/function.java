package com.lanvano.developeramit.functions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class function {

    // The device id; needs READ_PHONE_STATE, which the splash asks for.
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE this throws SecurityException; the SuppressLint only silences
        // the lint check.
        return telephonyManager.getDeviceId();
    }
}
