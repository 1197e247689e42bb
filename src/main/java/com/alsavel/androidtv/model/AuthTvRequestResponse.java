/*
 * Gson model of pairing data: an id and token, a code read from fallbackCode or code, a QR
 * payload, expiry and a poll interval, several with alternate JSON keys.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

public class AuthTvRequestResponse {
    @SerializedName("pairingId")
    private String pairingId;

    @SerializedName("pairingToken")
    private String pairingToken;

    @SerializedName(value = "fallbackCode", alternate = "code")
    private String code;

    @SerializedName("qrPayload")
    private String qrPayload;

    @SerializedName("expiresAt")
    private String expiresAt;

    @SerializedName(value = "expiresIn", alternate = "expiresInSeconds")
    private int expiresInSeconds;

    @SerializedName("pollInterval")
    private int pollInterval;

    public final String getCode() {
        return code;
    }

    public final int getExpiresInSeconds() {
        return expiresInSeconds;
    }

    public final String getPairingId() {
        return pairingId;
    }

    public final String getPairingToken() {
        return pairingToken;
    }

    /**
     * A missing key leaves pollInterval at 0, and zero or negative values fall back to 3, so
     * callers always get a positive interval.
     */
    public final int getPollInterval() {
        return pollInterval > 0 ? pollInterval : 3;
    }

    public final String getQrPayload() {
        return qrPayload;
    }
}
