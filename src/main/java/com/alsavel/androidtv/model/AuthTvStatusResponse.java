/*
 * Gson model of an authorization status reply, read through isActive, getUser and
 * getMessageOrReason. The active and success fields are kept as raw JsonElement so a boolean,
 * number or string value all deserialize without a type error; isActive interprets active through
 * parseLoosePrimitive and falls back to the status string.
 */
package com.alsavel.androidtv.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class AuthTvStatusResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("active")
    private JsonElement active;

    @SerializedName("success")
    private JsonElement success;

    @SerializedName(value = "access_token", alternate = "accessToken")
    private String accessToken;

    @SerializedName("user")
    private User user;

    @SerializedName(value = "publicUser", alternate = "public_user")
    private User publicUser;

    @SerializedName("message")
    private String message;

    @SerializedName("reason")
    private String reason;

    public static class User {
        @SerializedName(value = "id", alternate = "telegramId")
        private String id;

        @SerializedName(value = "name", alternate = {"displayName", "display_name", "firstName"})
        private String name;

        @SerializedName(value = "avatar", alternate = {"avatarUrl", "avatar_url"})
        private String avatar;

        @SerializedName(value = "avatarChoice", alternate = "avatar_choice")
        private String avatarChoice;

        @SerializedName("email")
        private String email;

        public final String getAvatar() {
            return avatar;
        }

        public final String getAvatarChoice() {
            return avatarChoice;
        }

        public final String getEmail() {
            return email;
        }

        public final String getId() {
            return id;
        }

        public final String getName() {
            return name;
        }
    }

    public final String getAccessToken() {
        return accessToken;
    }

    /**
     * An empty message counts as absent, so reason is returned instead; the result is null when
     * both are missing.
     */
    public final String getMessageOrReason() {
        return message != null && !message.isEmpty() ? message : reason;
    }

    /**
     * user wins whenever present; publicUser, read from publicUser or public_user, is used only
     * when user is null.
     */
    public final User getUser() {
        return user != null ? user : publicUser;
    }

    /**
     * A truthy active field decides alone; otherwise status is trimmed and lowercased, so "
     * Confirmed " matches. For example, active "0" with status "ACTIVE" still gives true through
     * the status check.
     */
    public final boolean isActive() {
        if (parseLoosePrimitive(active)) {
            return true;
        }
        // Locale.US keeps lowercasing independent of the device locale, where Turkish rules, for
        // instance, would change the letter I.
        String normalizedStatus = status != null ? status.trim().toLowerCase(Locale.US) : "";
        return "confirmed".equals(normalizedStatus)
                || "activated".equals(normalizedStatus)
                || "active".equals(normalizedStatus);
    }

    /**
     * Gives false for null, for a JsonNull value, for any value that is not JsonPrimitive, and for any payload
     * type other than Boolean, Number or String. An exception from the payload accessors is
     * swallowed and also gives false.
     */
    private static boolean parseLoosePrimitive(JsonElement value) {
        if (value == null || value instanceof JsonNull) {
            return false;
        }

        if (value instanceof JsonPrimitive) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            try {
                // This only classifies the primitive; Boolean.TRUE is a marker, and the real
                // boolean is read again below.
                Object payload = primitive.isBoolean() ? Boolean.TRUE : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
                if (payload instanceof Boolean) {
                    return primitive.getAsBoolean();
                }
                if (payload instanceof Number) {
                    // getAsInt truncates, so 0.5 counts as 0 and gives false, while 2 gives true.
                    return primitive.getAsInt() != 0;
                }
                if (payload instanceof String) {
                    // Strings are not trimmed here, unlike status in isActive, so " true" gives
                    // false; "1" must match exactly.
                    String normalized = primitive.getAsString();
                    return "true".equalsIgnoreCase(normalized)
                            || "1".equals(normalized)
                            || "active".equalsIgnoreCase(normalized)
                            || "confirmed".equalsIgnoreCase(normalized)
                            || "activated".equalsIgnoreCase(normalized);
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }
}
