package com.alsavel.androidtv.model;

import T3.q;
import T3.s_2;
import T3.u_2;

import U3.b_2;

import java.util.Locale;

public class AuthTvStatusResponse {
    @b_2("status")
    private String status;

    @b_2("active")
    private q active;

    @b_2("success")
    private q success;

    @b_2(value = "access_token", alternate = "accessToken")
    private String accessToken;

    @b_2("user")
    private User user;

    @b_2(value = "publicUser", alternate = "public_user")
    private User publicUser;

    @b_2("message")
    private String message;

    @b_2("reason")
    private String reason;

    public static class User {
        @b_2(value = "id", alternate = "telegramId")
        private String id;

        @b_2(value = "name", alternate = {"displayName", "display_name", "firstName"})
        private String name;

        @b_2(value = "avatar", alternate = {"avatarUrl", "avatar_url"})
        private String avatar;

        @b_2(value = "avatarChoice", alternate = "avatar_choice")
        private String avatarChoice;

        @b_2("email")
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
     * An empty message falls through to reason, which may itself be null.
     */
    public final String getMessageOrReason() {
        return message != null && !message.isEmpty() ? message : reason;
    }

    /**
     * Prefers user; publicUser is used only when user is null.
     */
    public final User getUser() {
        return user != null ? user : publicUser;
    }

    /**
     * The active field is checked first. The status fallback is trimmed and lower-cased with
     * Locale.US, so casing does not depend on the device locale. The success field plays no part
     * here.
     */
    public final boolean isActive() {
        if (parseLoosePrimitive(active)) {
            return true;
        }
        String normalizedStatus = status != null ? status.trim().toLowerCase(Locale.US) : "";
        return "confirmed".equals(normalizedStatus)
                || "activated".equals(normalizedStatus)
                || "active".equals(normalizedStatus);
    }

    /**
     * Gives false for null, for an s_2 value, for any value that is not u_2, and for any payload
     * type other than Boolean, Number or String. An exception from the payload accessors is
     * swallowed and also gives false.
     */
    private static boolean parseLoosePrimitive(q value) {
        if (value == null || value instanceof s_2) {
            return false;
        }

        if (value instanceof u_2) {
            u_2 primitive = value.g();
            try {
                Object payload = primitive.o;
                if (payload instanceof Boolean) {
                    return primitive.j();
                }
                if (payload instanceof Number) {
                    // Any non-zero number counts as active. For example, 1 or 2 gives true and 0
                    // gives false.
                    return primitive.e() != 0;
                }
                if (payload instanceof String) {
                    String normalized = primitive.h();
                    // "1" must match exactly. The word values ignore case, the same set that the
                    // status fallback accepts.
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
