/*
 * Loads typefaces from the assets fonts folder into a static cache. It also builds styled text in
 * which each consecutive part draws in its own typeface.
 */
package com.valsaro.screenrecorder.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces of the fonts in assets/fonts, each loaded once.
 */
public class FontUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Synchronized so two threads cannot load the same font at once. The key is the file name
     * under fonts/, so "a.ttf" is read from fonts/a.ttf once and then reused.
     */
    public static synchronized Typeface get(String name, Context context) {
        Typeface typeface = CACHE.get(name);
        if (typeface == null) {
            // A missing asset throws here, before anything is cached.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            CACHE.put(name, typeface);
        }
        return typeface;
    }

    public static CharSequence getMuti(String first, String second, Typeface firstTypeface, Typeface secondTypeface) {
        return getMuti(new String[]{first, second}, new Typeface[]{firstTypeface, secondTypeface});
    }

    public static CharSequence getMuti(String first, String second, String third,
                                       Typeface firstTypeface, Typeface secondTypeface, Typeface thirdTypeface) {
        return getMuti(new String[]{first, second, third}, new Typeface[]{firstTypeface, secondTypeface, thirdTypeface});
    }

    /**
     * Both arrays must have the same length. Each span covers only its own part: "Screen" followed
     * by "Rec" gives spans over 0 to 6 and 6 to 9.
     */
    private static CharSequence getMuti(String[] parts, Typeface[] typefaces) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i]);
            builder.setSpan(new TypefaceSpan(typefaces[i]), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Sets the typeface in both hooks, so text is measured with the same font it is drawn in.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
