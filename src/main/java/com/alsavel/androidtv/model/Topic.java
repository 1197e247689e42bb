/*
 * Gson reads one topic from the JSON keys id, name, style, slug, color, image, description and
 * order, and the class can be written to and rebuilt from an Android Parcel. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, with a presence
 * byte placed before the nullable order. Equality, hashing and toString use only id, name, style,
 * slug and color.
 */
package com.alsavel.androidtv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class Topic implements android.os.Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("style")
    private long style;

    @SerializedName("slug")
    private String slug;

    @SerializedName("color")
    private String color;

    @SerializedName("image")
    private String image;

    @SerializedName("description")
    private String description;

    @SerializedName("order")
    private Integer order;

    public Topic() {
    }
    /**
     * Reads the seven fields in writeToParcel's order, then the presence byte, then the int order
     * only when that byte is non-zero. A change on one side must be mirrored on the other, or
     * every later field is read from the wrong bytes.
     */
    public Topic(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.style = parcel.readLong();
        this.slug = parcel.readString();
        this.color = parcel.readString();
        this.image = parcel.readString();
        this.description = parcel.readString();
        // A 0 byte restores a null order; order 5 travels as byte 1 followed by int 5 and reads
        // back as 5.
        this.order = parcel.readByte() == (byte) 0 ? null : parcel.readInt();
    }

    /**
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of the
     * given size holding only nulls.
     */
    public static final android.os.Parcelable.Creator<Topic> CREATOR = new android.os.Parcelable.Creator<Topic>() {
        @Override
        public final Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public final Topic[] newArray(int size) {
            return new Topic[size];
        }
        
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(style);
        dest.writeString(slug);
        dest.writeString(color);
        dest.writeString(image);
        dest.writeString(description);
        // writeInt cannot carry null, so this marker byte is what lets a null order survive the
        // round trip.
        dest.writeByte((byte) (order == null ? 0 : 1));
        if (order != null) {
            dest.writeInt(order);
        }
    }
    
    /**
     * Leaves style at 0 and image, description and order null.
     */
    public Topic(String id, String name, String slug, String color) {
        this.id = id;
        this.name = name;
        this.style = 0;
        this.slug = slug;
        this.color = color;
    }

    public final String getColor() {
        return this.color;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Topic)) {
            return false;
        }
        Topic topic = (Topic) other;
        // Compares only id, name, style, slug and color, each null-safely, so two topics that
        // differ only in image, description or order are equal.
        return !java.util.Objects.equals(this.id, topic.id) || !java.util.Objects.equals(this.name, topic.name) || this.style != topic.style || !java.util.Objects.equals(this.slug, topic.slug) || !java.util.Objects.equals(this.color, topic.color) ? false : true;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSlug() {
        return this.slug;
    }

    @Override
    public final int hashCode() {
        // Mixes the same five fields as equals with multiplier 31, so equal topics hash alike, and
        // folds the long style into an int by XOR-ing its halves; style 1 with every string null
        // gives 961.
        String id = this.id;
        int result = (id != null ? id.hashCode() : 0) * 31;
        String name = this.name;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        long style = this.style;
        String slug = this.slug;
        result = ((result + (int) (style ^ (style >>> 32))) * 31 + (slug != null ? slug.hashCode() : 0)) * 31;
        String color = this.color;
        return result + (color != null ? color.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Leaves out image, description and order.
        StringBuilder builder = new StringBuilder("Topic(id=");
        builder.append(this.id);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", style=");
        builder.append(this.style);
        builder.append(", slug=");
        builder.append(this.slug);
        builder.append(", color=");
        builder.append(this.color);
        builder.append(")");
        return builder.toString();
    }

}
