package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The id is read through getId and kept through the setter and the parcel.
 */
public class Genre implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    public Genre() {}

    public Genre(int unused) {}

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getSlug() {
        return slug;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Returns 0 because the parcel holds only strings, no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The write order id, name, slug must match the Parcel constructor's read order; adding a
     * field means adding it at the same position in both.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(slug);
    }

    public Genre(Parcel in) {
        id = in.readString();
        name = in.readString();
        slug = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a Genre, or an array of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Genre> CREATOR = new Parcelable.Creator<Genre>() {
        @Override
        public final Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public final Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
