package com.fenteria.fenteria.utils;

public class MStringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * For resource ids: 0 is no resource.
     */
    public static boolean isNullOrEmpty(int value) {
        return value == 0;
    }
}
