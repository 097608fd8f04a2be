// Stand-in for Facebook Audience Network's NativeAdView: render gives an empty view (a load never
// succeeds here, so it is not reached).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_100,
        HEIGHT_120
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
