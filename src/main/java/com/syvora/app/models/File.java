/*
 * Models one entry of a folder: either a downloadable file with a name and url, or a sub-folder
 * whose own entries sit in files. Whether an entry is a folder depends only on files being
 * non-null. Parcel support lets whole trees travel in bundles, with each entry writing its
 * children recursively. The nested comparators give the folders-first order and the name orders.
 */
package com.syvora.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A file to download (name and url), or a sub-folder holding its own files.
 */
public class File implements Parcelable {
    private String name;
    private String url;
    private ArrayList<File> files;

    protected File(Parcel in) {
        name = in.readString();
        url = in.readString();
        // Fields are read in the order writeToParcel writes them. A null list written by
        // writeTypedList comes back null, so a plain file stays a file after parcelling.
        files = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<File> CREATOR = new Creator<File>() {
        @Override
        public File createFromParcel(Parcel in) {
            return new File(in);
        }

        @Override
        public File[] newArray(int size) {
            return new File[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<File> getFilesList() {
        return files;
    }

    public boolean isFolder() {
        // An empty list still makes the entry a folder.
        return files != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeTypedList(files);
    }

    public static class SortByFolders implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            // The arguments are swapped so that true sorts before false, which puts folders ahead
            // of files.
            return Boolean.compare(b.isFolder(), a.isFolder());
        }
    }

    public static class SortByNameAsc implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            // Case is ignored, so "Alpha.apk" sorts before "beta.apk".
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }

    public static class SortByNameDsc implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            return b.getName().compareToIgnoreCase(a.getName());
        }
    }
}
