/*
 * Gson wrapper for the more-apps reply; getData returns null when the data key is absent.
 */
package com.valsaro.screenrecorder.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The more-apps service's answer: {"data":[...]}.
 */
public class MoreAppObj {
    @SerializedName("data")
    private List<AppObj> data;

    public List<AppObj> getData() {
        return data;
    }
}
