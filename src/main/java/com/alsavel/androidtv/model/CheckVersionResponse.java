/*
 * Serializable Gson model of a version check result with a nested LatestVersionResponse.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckVersionResponse implements Serializable {
    @SerializedName("is_using_latest")
    private Integer isUsingLatest;

    @SerializedName("new_sign")
    private String newSign;

    @SerializedName("force_update")
    private Integer forceUpdate;

    @SerializedName("latest_version")
    private LatestVersionResponse latestVersion;

    /**
     * The boxed Integer stays null when the key is missing; unboxing it straight into an int would
     * throw.
     */
    public final Integer getIsUsingLatest() {
        return isUsingLatest;
    }

    public final LatestVersionResponse getLatestVersion() {
        return latestVersion;
    }
}
