/*
 * Singleton helper that shows native and interstitial ads through the Google Mobile Ads and
 * Facebook Audience Network SDKs, and stores two small counters in SharedPreferences to pace them.
 * initAds must run first: it stores the Context, initializes Mobile Ads, keeps the PackageManager,
 * loads the saved ad counter and picks a random network. showNativeAds routes to the AdMob or
 * Facebook native loader, and the Facebook loader falls back to AdMob on error through shared
 * failure flags. showFullAdmobAds advances a counter that cycles modulo CIRCLE_ADS and requests an
 * interstitial only on its turn, while showSplashAds checks the open-app counter before loading a
 * Facebook interstitial. Every public show method does nothing when isPro is true.
 */
package com.valsaro.screenrecorder.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Random;

public class AdsUtil {
    /**
     * Counter value, within the 0..CIRCLE_ADS-1 cycle, on which an interstitial is shown; see
     * isShowIntertitialTurn.
     */
    private static final int CIRCLE_SPLASH_ADS = 1;

    /**
     * Returns 0 or 1 with equal chance, because nextInt(NUMBER_ADS_TYPE) with NUMBER_ADS_TYPE = 2
     * excludes 2; these values match TYPE_ADMOB and TYPE_FACEBOOK.
     */
    public int getAdsType() {
        Random rand = new Random();
        return rand.nextInt(NUMBER_ADS_TYPE);
    }

    /**
     * Creates the shared instance on the first call and returns the same object afterwards;
     * callers still need initAds before using it.
     */
    public static AdsUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AdsUtil();
        }
        return mInstance;

    }

    /**
     * Length of the interstitial cycle: the persisted counter wraps as 0, 1, 2, 0 and so on.
     */
    private static final int CIRCLE_ADS = 3;
    private static AdsUtil mInstance = null;

    /**
     * Device IDs registered as test devices with both SDKs, inline in showFbNativeAd and through
     * the addTestDevice helpers.
     */
    public static final String[] testDevices = {"8532B05C793C149F24020F7E9E1A5CCB", "1A6E7FC73C50F9D39E8BFFCF6FCF8DF6", "A638DF35E0C97376CC85EF2C095CD64E", "BD89AEBCB294756704D9380F2644D84C", "89AC30D70B94453F8978D601115ACA24", "D0F686533486D9185E6F7F06A808ED16", "DB2CE8AE6E0AD5982E4A9B9B0C7324D0", "5E0763F41CAEDFF5FB71022184102A0C", "232278EB9D422E5A7D92FB1D95930B5A", "B3EEABB8EE11C2BE770B684D95219ECB", "304BE3753514A69A65D7B24CA87AFB85","8209f5bb4758d71507067f7b33b14d5c"};
    /**
     * Ad unit and placement IDs passed to the SDKs; fb_native and the admob_native_* fields are
     * public so callers can hand them to showNativeAds.
     */
    private String admob_appID = "YOUR_ADMOB_APP_ID";
    String admobIntertitial = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public String fb_native = "YOUR_FB_NATIVE_PLACEMENT_ID";
    private String fbIntertitial = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public   String admob_native_small = "YOUR_ADMOB_NATIVE_SMALL_UNIT_ID";
    public String admob_native_preview = "YOUR_ADMOB_NATIVE_PREVIEW_UNIT_ID";
PackageManager packageManager;

    /**
     * Must be called before any other instance method, since those read mContext or
     * packageManager, which are set here. It also loads the saved interstitial counter and draws a
     * random network type.
     */
    public void initAds(Context context) {
        mContext = context;
        MobileAds.initialize(context, admob_appID);
        packageManager=mContext.getPackageManager();
        mAdsCount = getAdsCount();
        mAdsType=getAdsType();
    }
    /**
     * Looks up two package names and returns whether either is enabled; a NameNotFoundException
     * from any lookup, including the first, returns false at once.
     */
    private boolean isFacebookInstalled(){
        try{
            return (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled
                    ||packageManager.getApplicationInfo("com.facebook.lite", 0).enabled);
        }catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Context mContext = null;
    /**
     * KEY_COUNT_ADS names both the preferences file and the int key holding the interstitial
     * counter; KEY_COUNT_OPEN_APP does the same for the open-app counter.
     */
    private final String KEY_COUNT_ADS = "KEY_COUNT_ADS";
    private final String KEY_COUNT_OPEN_APP = "KEY_COUNT_OPEN_APP";
    /**
     * Gates every public show method; when true, no ad is requested.
     */
    private boolean isPro = false;
    private final int NUMBER_ADS_TYPE = 2;
    private final int TYPE_ADMOB = 0;
    private final int TYPE_FACEBOOK = 1;
    /**
     * Selected network, TYPE_ADMOB or TYPE_FACEBOOK; it is set in initAds and overwritten by
     * showNativeAds and by the Facebook error fallback.
     */
    private int mAdsType = 0;
    /**
     * In-memory copy of the persisted counter, kept in 0..CIRCLE_ADS-1 by increaseCountAds.
     */
    private int mAdsCount = 0;


    /**
     * Returns the saved counter, or 0 on first run when nothing is stored.
     */
    private int getAdsCount() {
        SharedPreferences preferences = mContext.getSharedPreferences(KEY_COUNT_ADS, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_COUNT_ADS, 0);
    }
    /**
     * Takes the parameters for both networks so that either loader can pass them on to the other
     * as a fallback.
     */
    public void showNativeAds(final ViewGroup adContainer, final NativeAdView.Type nativeAdviewType , String fb_native, AdSize admobSize, String admob_native ){

        if (!isPro){
            if (!isFacebookInstalled()){
                mAdsType=TYPE_ADMOB;
            }
            // This assignment overrides both the random pick and the install check, so the switch
            // below always takes the AdMob branch.
            mAdsType=TYPE_ADMOB;
            switch (mAdsType){
                case TYPE_ADMOB:
                    showAdmobNative(adContainer, admobSize,admob_native,nativeAdviewType,fb_native);
                    break;
                case TYPE_FACEBOOK:
                    showFbNativeAd(adContainer,nativeAdviewType,fb_native,admobSize,admob_native);
                    break;
            }
        }

    }
    /**
     * Registers the test devices, then loads a Facebook native ad asynchronously. On success the
     * rendered view is appended to adContainer without clearing it. On error the flag is set and
     * the AdMob native path runs, unless isAdmobBannerFailed is true.
     */
    private void showFbNativeAd(final ViewGroup adContainer, final NativeAdView.Type nativeAdviewType , String fb_native, AdSize admobSize, String admob_native ){
        final NativeAd nativeAd = new NativeAd(mContext, fb_native);
        for (int i = 0; i < testDevices.length; i ++) {
            AdSettings.addTestDevice(testDevices[i]);
        }
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Ads",adError.getErrorMessage());
                isFBBannerFailed=true;
                mAdsType=TYPE_ADMOB;
                if (!isAdmobBannerFailed){
                    showAdmobNative(adContainer,admobSize,admob_native,nativeAdviewType,fb_native);
                }            }

            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeAdView.render(mContext, nativeAd,nativeAdviewType);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Builds a fluid PublisherAdView, starts loading it, then replaces all of the container's
     * children with it.
     */
    private void showAdmobNative(final ViewGroup viewGroup, AdSize admobSize, String admob_native, NativeAdView.Type nativeAdViewType, String fb_native) {
        final PublisherAdView publisherAdView=new PublisherAdView(mContext);
        publisherAdView.setAdSizes(AdSize.FLUID);
        publisherAdView.setAdUnitId(admob_native);
        PublisherAdRequest publisherAdRequest=new PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(publisherAdRequest);
        Log.e("native_size",publisherAdView.getAdSize().getHeight()+"  "+publisherAdView.getAdSize().getWidth());
        // Removing the existing children keeps only one ad view in the container when it is
        // reused.
        viewGroup.removeAllViews();
        viewGroup.addView(publisherAdView);
        float customWidth=admobSize.getWidth();
        float customHeight=admobSize.getHeight();
        // A zero width or height in admobSize keeps the default layout size on that axis. Non-zero
        // dp values are converted to pixels with rounding; for example, 320 dp at density 2.0
        // gives (int)(640 + 0.5) = 640 px.
        if (customWidth!=0||customHeight!=0){
            // The cast assumes viewGroup is a LinearLayout, because addView without params gives
            // the child its parent's default LayoutParams type; any other container type throws
            // ClassCastException here.
            final LinearLayout.LayoutParams nativeLayout =(LinearLayout.LayoutParams) publisherAdView.getLayoutParams();
            final float scale = mContext.getResources().getDisplayMetrics().density;
            if (customWidth!=0){
               int width = (int) (customWidth * scale + 0.5f);
               nativeLayout.width=width;
            }
            if (customHeight!=0){
                int height = (int) (customHeight * scale + 0.5f);
               nativeLayout.height=height;
            }
            Log.e("native_size",customWidth+"  "+customHeight);
            publisherAdView.setLayoutParams(nativeLayout);
        }
        // The container stays hidden until onAdLoaded makes it visible; a failed load only logs
        // the error code, so the container stays gone.
        viewGroup.setVisibility(View.GONE);
        publisherAdView.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("Ads","Ads loaded");
                viewGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("Ads","Error "+i);
            }
        });
    }

    /**
     * Advances the counter modulo CIRCLE_ADS and saves it with apply(), which writes
     * asynchronously; for example, 2 becomes 3 % 3 = 0.
     */
    private void increaseCountAds() {
        mAdsCount++;
        mAdsCount = mAdsCount % CIRCLE_ADS;
        SharedPreferences preferences = mContext.getSharedPreferences(KEY_COUNT_ADS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_COUNT_ADS, mAdsCount);
        editor.apply();
    }

    /**
     * Counts each call, then loads an interstitial only on the turn chosen by
     * isShowIntertitialTurn and shows it as soon as it loads; close and load-failure callbacks do
     * nothing.
     */
    public void showFullAdmobAds() {
        if (!isPro) {
            increaseCountAds();
            if (isShowIntertitialTurn()) {
                final InterstitialAd interstitialAdmobAd = new InterstitialAd(mContext);
                interstitialAdmobAd.setAdUnitId(admobIntertitial);
                interstitialAdmobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialAdmobAd.show();
                    }


                    });
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAdmobAd.loadAd(adRequest);

                }
            }
        }

        /**
         * Counts the call in the same way as showFullAdmobAds and builds a Facebook interstitial
         * whose listener shows it from onAdLoaded; all other callbacks do nothing.
         */
        private void showFullFbAds(Context context) {
            increaseCountAds();
            final com.facebook.ads.InterstitialAd interstitialFbAd = new com.facebook.ads.InterstitialAd(context, fbIntertitial);
            interstitialFbAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialFbAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }

    /**
     * Failure flags shared by the native loaders: isFBBannerFailed is set when the Facebook native
     * ad errors, and isAdmobBannerFailed blocks the AdMob fallback when true.
     */
    private boolean isIntertitialFBFailed =false;
    private boolean isIntertitialAdmobFailed =false;
    private boolean isFBBannerFailed =false;
    private boolean isAdmobBannerFailed =false;

        /**
         * True when the counter equals CIRCLE_SPLASH_ADS. Starting from a saved 0, successive
         * showFullAdmobAds calls produce 1, 2, 0, 1, so the first call and every third call after
         * it show an ad.
         */
        private boolean isShowIntertitialTurn() {
            return mAdsCount % CIRCLE_ADS == CIRCLE_SPLASH_ADS   ;
        }


    /**
     * Adds every test device ID to an AdMob request builder; the caller still has to build the
     * request.
     */
    public static void addTestDevice(AdRequest.Builder builder) {
        for (int i = 0; i < testDevices.length; i++) {
            builder.addTestDevice(testDevices[i]);
        }
    }

    /**
     * Registers every test device ID through the static AdSettings.addTestDevice call, as
     * showFbNativeAd also does inline.
     */
    private static void addTestDevice(AdSettings builder) {
        for (int i = 0; i < testDevices.length; i++) {
            AdSettings.addTestDevice(testDevices[i]);
        }
    }

    public void increaseOpenAppCount() {
        SharedPreferences preferences = mContext.getSharedPreferences(KEY_COUNT_OPEN_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int countOpen = preferences.getInt(KEY_COUNT_OPEN_APP, 0);
        // Any int modulo 1 is 0, so the stored value becomes 1 on every call, whatever was saved
        // before.
        countOpen = (countOpen % 1) + 1;
        editor.putInt(KEY_COUNT_OPEN_APP, countOpen);
        editor.apply();
    }

    public boolean shouldShowSplashAds() {
        SharedPreferences preferences = mContext.getSharedPreferences(KEY_COUNT_OPEN_APP, Context.MODE_PRIVATE);
        int countOpen = preferences.getInt(KEY_COUNT_OPEN_APP, 0);
        // countOpen % 1 is 0 for every int, so this returns true whenever it is reached, including
        // on the first run when the stored value defaults to 0.
        countOpen = countOpen % 1;
        return countOpen % 1 == 0;
    }

    /**
     * Loads a Facebook interstitial with fbIntertitial and shows it from onAdLoaded; load errors
     * and the other callbacks are ignored, so nothing appears if loading fails.
     */
    public void showSplashAds() {
        if (!isPro) {
            if (shouldShowSplashAds()) {
                //show splash
                final com.facebook.ads.InterstitialAd interstitialFbAd = new com.facebook.ads.InterstitialAd(mContext, fbIntertitial);

                interstitialFbAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialFbAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                interstitialFbAd.loadAd();

            }
        }
    }


}
