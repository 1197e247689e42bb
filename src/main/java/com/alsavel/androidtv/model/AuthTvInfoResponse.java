package com.alsavel.androidtv.model;

import U3.b_2;

/**
 * expiresInSeconds is a primitive int and reads 0 when never set.
 */
public class AuthTvInfoResponse {
    @b_2("valid")
    private boolean valid;

    @b_2("expiresAt")
    private String expiresAt;

    @b_2("expiresInSeconds")
    private int expiresInSeconds;
}
