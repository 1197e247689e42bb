package com.alsavel.androidtv.model;

import U3.b_2;

import java.io.Serializable;

public class CheckVersionResponse implements Serializable {
    @b_2("is_using_latest")
    private Integer isUsingLatest;

    @b_2("new_sign")
    private String newSign;

    @b_2("force_update")
    private Integer forceUpdate;

    @b_2("latest_version")
    private LatestVersionResponse latestVersion;

    /**
     * May return null. Unboxing it without a check throws NullPointerException.
     */
    public final Integer getIsUsingLatest() {
        return isUsingLatest;
    }

    public final LatestVersionResponse getLatestVersion() {
        return latestVersion;
    }
}
