/*
 * Reads the device model name and the Android release version from Build.
 */
package com.fenteria.fenteria.utils;

import android.os.Build;

public class PhoneInfoUtils {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getAndroidInfo() {
        return Build.VERSION.RELEASE;
    }
}
