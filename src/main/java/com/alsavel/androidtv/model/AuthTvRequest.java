package com.alsavel.androidtv.model;

import U3.b_2;

/**
 * Holds only deviceName; there is no constructor or setter taking it.
 */
public class AuthTvRequest {
    @b_2("deviceName")
    private String deviceName;
}
