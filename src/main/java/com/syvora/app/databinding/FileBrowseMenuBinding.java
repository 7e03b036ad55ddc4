/*
 * Wraps the menu layout and its four action labels, each found by id once when the layout is
 * inflated. inflate can also add the layout to a given parent. The binding then exposes the labels
 * and the root.
 */
package com.syvora.app.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.syvora.app.R;

/**
 * Written by hand as view binding would generate it from file_browse_menu.xml.
 */
public final class FileBrowseMenuBinding {
    private final LinearLayout rootView;
    public final TextView actionFavourite;
    public final TextView actionFolderInfo;
    public final TextView actionReport;
    public final TextView actionSort;

    private FileBrowseMenuBinding(LinearLayout rootView) {
        this.rootView = rootView;
        actionFavourite = rootView.findViewById(R.id.action_favourite);
        actionFolderInfo = rootView.findViewById(R.id.action_folder_info);
        actionReport = rootView.findViewById(R.id.action_report);
        actionSort = rootView.findViewById(R.id.action_sort);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FileBrowseMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the root take its layout params from
        // the parent. It also still returns the root itself rather than the parent, so the
        // LinearLayout cast holds.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.file_browse_menu, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null.
            parent.addView(root);
        }
        return new FileBrowseMenuBinding(root);
    }
}
