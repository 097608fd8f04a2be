/*
 * Small static helpers for debug logging, view margins, short toasts, the device language and the
 * screen width.
 */
package com.valsaro.screenrecorder.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Locale;

import timber.log.Timber;

public class CommonUtils {

    public static void log(String message) {
        // Goes through Timber, so nothing is logged unless a tree has been planted.
        Timber.d(message);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged, with no error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // Needed so the new margins take effect on the next layout pass.
            view.requestLayout();
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The device's language code, e.g. "en" or "vi".
     */
    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels, as reported by the given context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
