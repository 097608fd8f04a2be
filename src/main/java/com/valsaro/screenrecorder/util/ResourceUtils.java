/*
 * Static lookups of colors, drawables and dimensions through a context, and of screen size and
 * status bar height through the system resources.
 */
package com.valsaro.screenrecorder.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static float getDimen(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    /**
     * System resources need no context and report the whole display in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is not found, and the method then returns 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
