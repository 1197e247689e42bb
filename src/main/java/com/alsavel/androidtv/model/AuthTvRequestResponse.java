package com.alsavel.androidtv.model;

import U3.b_2;

public class AuthTvRequestResponse {
    @b_2("pairingId")
    private String pairingId;

    @b_2("pairingToken")
    private String pairingToken;

    @b_2(value = "fallbackCode", alternate = "code")
    private String code;

    @b_2("qrPayload")
    private String qrPayload;

    @b_2("expiresAt")
    private String expiresAt;

    @b_2(value = "expiresIn", alternate = "expiresInSeconds")
    private int expiresInSeconds;

    @b_2("pollInterval")
    private int pollInterval;

    /**
     * May be null, since no fallback is applied here.
     */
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
     * A missing, zero or negative interval becomes 3. For example, 0 gives 3 and 5 gives 5.
     */
    public final int getPollInterval() {
        return pollInterval > 0 ? pollInterval : 3;
    }

    public final String getQrPayload() {
        return qrPayload;
    }
}
