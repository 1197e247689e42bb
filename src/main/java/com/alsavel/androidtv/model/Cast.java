/*
 * Gson and Parcelable model of a cast member, with several JSON keys mapped to differently named
 * fields such as thumbnail to profileUrl and bio to biography. writeToParcel and the Parcel
 * constructor move the same ten strings in the same order, and CREATOR lets Android rebuild
 * instances from a Parcel.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Cast implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    @SerializedName("other_name")
    private String originalName;

    @SerializedName("known_for_department")
    private String knownForDepartment;

    @SerializedName("thumbnail")
    private String profileUrl;

    @SerializedName("gender")
    private String gender;

    @SerializedName("bio")
    private String biography;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("deathday")
    private String deathday;

    public Cast() {}

    public Cast(int unused) {}

    /**
     * An empty thumbnail is reported as null, so callers need only a null check.
     */
    public final String getProfileUrl() {
        return (profileUrl != null && !profileUrl.isEmpty()) ? profileUrl : null;
    }

    public final String getBiography() {
        return biography;
    }

    public final String getBirthday() {
        return birthday;
    }

    public final String getGender() {
        return gender;
    }

    /**
     * Null gives "" because switching on a null String throws; matching is case-sensitive, so
     * "Male" yields "Khác" like any unknown value.
     */
    public final String getGenderLabel() {
        if (gender == null) return "";
        switch (gender) {
            case "male": return "Nam";
            case "female": return "Nữ";
            default: return "Khác";
        }
    }

    public final String getName() {
        return name;
    }

    public final String getOriginalName() {
        return originalName;
    }

    public final String getSlug() {
        return slug;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Order here must mirror the Parcel constructor field for field; swapping two writes would
     * put, for example, the slug into name on the reading side.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(slug);
        out.writeString(originalName);
        out.writeString(knownForDepartment);
        out.writeString(profileUrl);
        out.writeString(gender);
        out.writeString(biography);
        out.writeString(birthday);
        out.writeString(deathday);
    }

    public Cast(Parcel in) {
        id = in.readString();
        name = in.readString();
        slug = in.readString();
        originalName = in.readString();
        knownForDepartment = in.readString();
        profileUrl = in.readString();
        gender = in.readString();
        biography = in.readString();
        birthday = in.readString();
        deathday = in.readString();
    }

    public static final Parcelable.Creator<Cast> CREATOR = new Parcelable.Creator<Cast>() {
        @Override
        public final Cast createFromParcel(Parcel in) {
            return new Cast(in);
        }

        @Override
        public final Cast[] newArray(int size) {
            return new Cast[size];
        }
    };
}
