/*
 * Gson-mapped response whose result is a flat list of hot movies, with a status string that
 * isSuccess checks.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoviesHotResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("msg")
    private String message;

    @SerializedName("result")
    private List<Movie> result;

    public MoviesHotResponse() {
    }

    /**
     * The argument is ignored; the result is the same as the no-argument constructor.
     */
    public MoviesHotResponse(int unused) {
    }

    public List<Movie> getResult() {
        return result;
    }

    public void setResult(List<Movie> result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return "success".equalsIgnoreCase(status) || "true".equalsIgnoreCase(status);
    }

    /**
     * Sets the status to "success", after which isSuccess returns true for a response built in
     * code.
     */
    public void markSuccess() {
        status = "success";
    }
}
