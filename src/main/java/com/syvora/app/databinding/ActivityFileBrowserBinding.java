/*
 * Holds the views of the file browser screen, each looked up once by id after inflation so the
 * activity can read them as fields. inflate builds the layout without a parent, and the
 * constructor fills every field from that root. A field whose id is absent from the inflated
 * layout variant stays null. Code using these fields must therefore know which variant was
 * inflated.
 */
package com.syvora.app.databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvora.app.R;

/**
 * Written by hand as view binding would generate it from activity_file_browser.xml; the views that
 * only the layout-television one holds are null on a phone.
 */
public final class ActivityFileBrowserBinding {
    private final LinearLayout rootView;
    public final ImageButton btnClear;
    public final TextView emptyData;
    public final TextView folderCode;
    public final ImageView folderIcon;
    public final TextView folderName;
    public final LinearLayout menuLayout;
    public final RecyclerView rvFiles;
    public final EditText searchBar;

    /**
     * findViewById returns null, not an exception, for an id the inflated layout lacks.
     */
    private ActivityFileBrowserBinding(LinearLayout rootView) {
        this.rootView = rootView;
        btnClear = rootView.findViewById(R.id.btn_clear);
        emptyData = rootView.findViewById(R.id.empty_data);
        folderCode = rootView.findViewById(R.id.folder_code);
        folderIcon = rootView.findViewById(R.id.folder_icon);
        folderName = rootView.findViewById(R.id.folder_name);
        menuLayout = rootView.findViewById(R.id.menu_layout);
        rvFiles = rootView.findViewById(R.id.rv_files);
        searchBar = rootView.findViewById(R.id.search_bar);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFileBrowserBinding inflate(LayoutInflater inflater) {
        // The root of activity_file_browser must be a LinearLayout, or this cast throws
        // ClassCastException.
        return new ActivityFileBrowserBinding((LinearLayout) inflater.inflate(R.layout.activity_file_browser, null, false));
    }
}
