/*
 * Gson model holding only the deviceName field.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

public class AuthTvRequest {
    @SerializedName("deviceName")
    private String deviceName;
}
