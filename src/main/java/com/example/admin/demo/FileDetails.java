/*
 * Holds one scanned photo's name, date text, byte size, path and selected flag, and flattens them
 * into a Parcel and back so that a list of them can travel in an intent. writeToParcel and the
 * Parcel constructor must keep the same field order: string, string, long, string, then one byte
 * for the flag.
 */
package com.example.admin.demo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo found by the scan. Parcelable, so that the whole list can be handed to
 * ImageSliderActivity in an intent.
 */
public class FileDetails implements Parcelable {
    private String name;
    private String date;
    private long size;
    private String path;
    private boolean selected;

    public FileDetails(String name, String date, long size, String path, boolean selected) {
        this.name = name;
        this.date = date;
        this.size = size;
        this.path = path;
        this.selected = selected;
    }

    protected FileDetails(Parcel in) {
        // Reads the fields in writeToParcel's order. Any byte other than 0 reads back as selected,
        // so the 1 or 0 written there round-trips.
        this(in.readString(), in.readString(), in.readLong(), in.readString(), in.readByte() != 0);
    }

    public static final Creator<FileDetails> CREATOR = new Creator<FileDetails>() {
        @Override
        public FileDetails createFromParcel(Parcel in) {
            return new FileDetails(in);
        }

        @Override
        public FileDetails[] newArray(int size) {
            return new FileDetails[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no entry holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(date);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
