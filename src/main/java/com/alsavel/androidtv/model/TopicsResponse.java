/*
 * Gson target for a topic-list reply: a status flag, a "msg" message and "result" topics, with no
 * accessors.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicsResponse {
    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String message;

    @SerializedName("result")
    private List<Topic> result;

}
