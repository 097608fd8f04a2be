// Stand-in for Google Mobile Ads' MobileAds: initialising does nothing, as there is no ad network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
