/*
 * Builds the Retrofit client for the more-apps service, which parses JSON with the application's
 * shared Gson.
 */
package com.valsaro.screenrecorder.util;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.api.MoreAppService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {

    /**
     * The base URL is the string resource more_app_base_url.
     */
    public static MoreAppService getMoreAppService() {
        // A new Retrofit is built on every call, and Retrofit rejects a base URL whose path does
        // not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(SRApp.getInstance().getString(R.string.more_app_base_url))
                .addConverterFactory(GsonConverterFactory.create(SRApp.getInstance().getGson()))
                .build()
                .create(MoreAppService.class);
    }
}
