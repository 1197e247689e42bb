package com.alsavel.androidtv.model;

import U3.b_2;

import java.util.List;

public class AppHomeTopicResponse {
    @b_2("status")
    private String status;

    @b_2("msg")
    private String message;

    @b_2("result")
    private Result result;

    public AppHomeTopicResponse() {}

    public AppHomeTopicResponse(int i) {}

    public static class Result {
        @b_2("items")
        private List<Topic> items;

        public Result() {}

        public Result(int i) {}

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
     * A null status gives false. The check ignores case, so "SUCCESS" or "True" also count.
     */
    public final boolean isSuccess() {
        return "success".equalsIgnoreCase(status) || "true".equalsIgnoreCase(status);
    }

    public final void setResult(Result result) {
        this.result = result;
    }

    /**
     * Sets the one value that makes isSuccess true. getTopics relies on this when it builds a
     * response.
     */
    public final void setSuccessStatus() {
        this.status = "success";
    }
}
