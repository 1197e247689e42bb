/*
 * Gson-mapped, Serializable description of the latest app version; only the change log, the
 * download link and the force flag have getters.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LatestVersionResponse implements Serializable {

    @SerializedName("change_log")
    private String changeLog;

    @SerializedName("force_update")
    private Integer forceUpdate;

    @SerializedName("link_download")
    private String linkDownload;

    @SerializedName("movie_log")
    private String movieLog;

    @SerializedName("sport_log")
    private String sportLog;

    @SerializedName("version_code")
    private Integer versionCode;

    @SerializedName("version_name")
    private String versionName;

    public String getChangeLog() {
        return changeLog;
    }

    public String getLinkDownload() {
        return linkDownload;
    }

    /**
     * Force holds only when the value is exactly 1; a missing field, 0 or 2 all mean an optional
     * update.
     */
    public boolean isForceUpdate() {
        return forceUpdate != null && forceUpdate == 1;
    }
}
