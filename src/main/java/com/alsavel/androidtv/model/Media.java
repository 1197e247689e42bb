/*
 * Image or video asset of a movie, read from JSON by Gson and passed between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must keep the same field order. createdAt
 * and updatedAt are not written, so they are null after a parcel round trip.
 */
package com.alsavel.androidtv.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Date;

public class Media implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    @SerializedName("movieId")
    private String movieId;

    @SerializedName("type")
    private Type type;

    @SerializedName("createdAt")
    private Date createdAt;

    @SerializedName("updatedAt")
    private Date updatedAt;

    @SerializedName("title")
    private String title;

    @SerializedName("iso_639_1")
    private String iso_639_1;

    public enum Type {
        VIDEO, IMAGE, LOGO, BACKDROP, POSTER
    }

    public Media() {
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the six strings in the order writeToParcel writes them; the type comes back through
     * Type.valueOf on its enum name, and a null string restores a null type.
     */
    public Media(Parcel in) {
        id = in.readString();
        url = in.readString();
        movieId = in.readString();
        String tmpType = in.readString();
        type = tmpType == null ? null : Type.valueOf(tmpType);
        title = in.readString();
        iso_639_1 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(movieId);
        // A null type is written as a null string, which the reader turns back into null rather
        // than passing it to valueOf.
        dest.writeString(type == null ? null : type.name());
        dest.writeString(title);
        dest.writeString(iso_639_1);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
