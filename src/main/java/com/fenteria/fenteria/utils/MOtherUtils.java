package com.fenteria.fenteria.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MOtherUtils {

    /**
     * Today as yyyy-MM-dd; it holds no '|', which payFrequency splits on.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * When this login happened, in milliseconds, for clearUserInfo to compare.
     */
    public static String getRichLoginTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A timestamp fit for a file name.
     */
    public static String getPictureStorageTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
