/*
 * Gson model of a topic list response: a status string, a message and a Result wrapping the Topic
 * items.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppHomeTopicResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("msg")
    private String message;

    @SerializedName("result")
    private Result result;

    public AppHomeTopicResponse() {}

    public AppHomeTopicResponse(int unused) {}

    public static class Result {
        @SerializedName("items")
        private List<Topic> items;

        public Result() {}

        public Result(int unused) {}

        public final List<Topic> getItems() {
            return items;
        }

        public final void setItems(List<Topic> items) {
            this.items = items;
        }
    }

    public final Result getResult() {
        return result;
    }

    /**
     * Case-insensitive match of "success" or "true"; a null or missing status gives false, and
     * setSuccessStatus writes a value this accepts.
     */
    public final boolean isSuccess() {
        return "success".equalsIgnoreCase(status) || "true".equalsIgnoreCase(status);
    }

    public final void setResult(Result result) {
        this.result = result;
    }

    public final void setSuccessStatus() {
        this.status = "success";
    }
}
