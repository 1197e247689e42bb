/*
 * Gson model of a validity flag plus expiry as both an expiresAt string and a seconds count.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

public class AuthTvInfoResponse {
    @SerializedName("valid")
    private boolean valid;

    @SerializedName("expiresAt")
    private String expiresAt;

    @SerializedName("expiresInSeconds")
    private int expiresInSeconds;
}
