/*
 * Models a shared folder: its name, code and icon, whether a verified user made it, whether it is
 * a sub-folder, and its top-level entries. It travels as a Parcelable, and the constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.syvora.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Folder implements Parcelable {
    private String name;
    private String code;
    private String icon;
    private boolean verified;
    private boolean subFolder;
    private ArrayList<File> files;

    protected Folder(Parcel in) {
        name = in.readString();
        code = in.readString();
        icon = in.readString();
        // Booleans are written as 1 or 0. Any value other than 1 reads as false.
        verified = in.readInt() == 1;
        subFolder = in.readInt() == 1;
        // A list written as null reads back as null, which FolderInfoDialog treats as no entries.
        files = in.createTypedArrayList(File.CREATOR);
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        // A missing icon is given as an empty string, so callers never receive null.
        return icon == null ? "" : icon;
    }

    public boolean isFromVerifiedUser() {
        return verified;
    }

    public boolean isSubFolder() {
        return subFolder;
    }

    public ArrayList<File> getFilesList() {
        return files;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(icon);
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(subFolder ? 1 : 0);
        dest.writeTypedList(files);
    }
}
