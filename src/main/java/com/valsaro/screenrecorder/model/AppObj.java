/*
 * Gson model for one entry of the more-apps list. Gson fills the fields through the SerializedName
 * keys, and the rest of the code reads them only through getters.
 */
package com.valsaro.screenrecorder.model;

import com.google.gson.annotations.SerializedName;

/**
 * One app of the more-apps service's JSON: {"name":..,"package":..,"icon":..,"rating":..}.
 */
public class AppObj {
    @SerializedName("name")
    private String name;
    /**
     * Mapped by annotation because package is a Java keyword and cannot name the field.
     */
    @SerializedName("package")
    private String packageName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("rating")
    private float rating;

    public String getName() {
        return name;
    }

    public String getPackage() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public float getRating() {
        return rating;
    }
}
