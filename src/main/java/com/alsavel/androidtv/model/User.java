/*
 * Gson maps a user account from JSON into this class, including a coin balance, a premium flag and
 * its end date, and a list of roles that each carry a name. Read-only getters expose most fields.
 * Both User and its nested Role implement Serializable, so a user can be written with Java
 * serialization.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * User model.
 * Handles field name variations from the API.
 */
public class User implements Serializable {
    /**
     * Fixing the serialization version keeps already-serialized users readable across compatible
     * field changes, for as long as this value stays the same.
     */
    static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    /**
     * If the JSON holds more than one of these keys, the one Gson reads last wins.
     */
    @SerializedName(value = "name", alternate = {"displayName", "display_name", "firstName"})
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName(value = "avatar", alternate = {"avatarUrl", "avatar_url"})
    private String avatar;

    @SerializedName(value = "avatarChoice", alternate = {"avatar_choice"})
    private String avatarChoice;

    @SerializedName(value = "gender")
    private String gender;

    @SerializedName(value = "username")
    private String username;

    /**
     * A missing key leaves balanceCoin at 0 and isPremium false.
     */
    @SerializedName(value = "balance_coin")
    private int balanceCoin;

    @SerializedName(value = "is_premium")
    private boolean isPremium;

    @SerializedName(value = "roles")
    private List<Role> roles;

    @SerializedName(value = "premium_end_date")
    private String premiumEndDate;

    /**
     * Role has to be Serializable too, or serializing a User with a non-empty roles list would
     * throw NotSerializableException.
     */
    public static class Role implements Serializable {
        @SerializedName("name")
        private String name;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getAvatarChoice() {
        return this.avatarChoice;
    }

    public final int getBalanceCoin() {
        return this.balanceCoin;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPremiumEndDate() {
        return this.premiumEndDate;
    }

    public final boolean isPremium() {
        return this.isPremium;
    }
}
