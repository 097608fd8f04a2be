package com.valsaro.screenrecorder.api;

import com.valsaro.screenrecorder.model.MoreAppObj;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit service for the more-apps list.
 */
public interface MoreAppService {

    /**
     * Sends the app key as the form field "key".
     */
    @FormUrlEncoded
    @POST("get_all_more_app")
    Call<MoreAppObj> getAllMoreApp(@Field("key") String key);

}
