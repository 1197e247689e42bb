package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope that may carry the user under "result" or "user". Either can be null.
 */
public class UserProfileResponse {
    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String message;

    @SerializedName("result")
    private User result;

    @SerializedName("user")
    private User user;

}
