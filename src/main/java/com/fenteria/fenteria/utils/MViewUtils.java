/*
 * Shows or hides a view; INVISIBLE hides it but keeps its space in the layout.
 */
package com.fenteria.fenteria.utils;

import android.view.View;

public class MViewUtils {

    public static void setVisibiVISIBLE(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setVisibiINVISIBLE(View view) {
        view.setVisibility(View.INVISIBLE);
    }
}
