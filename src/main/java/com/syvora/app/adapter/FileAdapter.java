/*
 * Backs a RecyclerView with a folder's entries and lets the user walk into sub-folders and filter
 * them by name. The entries being viewed are held in files, and shownFiles is the filtered copy
 * that binding and counting read. Every change to files is followed by filterList, so the two stay
 * in step. Opening a sub-folder pushes the current list onto parentLists and back pops it, while
 * pages loaded later always go to the bottom of that stack. Tapping a file queues its download in
 * the shared Fetch client.
 */
package com.syvora.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvora.app.models.File;
import com.syvora.app.utils.FetchClient;
import com.tonyodev.fetch2.Request;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {
    /**
     * Names the directory under the app's files dir that downloads are saved in, so it must be set
     * before a file row is tapped.
     */
    public String mainFolderCode;
    private final Context context;
    private List<File> files;
    private List<File> shownFiles;
    private String query = "";
    // The lists left behind by opening sub-folders, the last opened last.
    private final List<List<File>> parentLists = new ArrayList<>();

    public FileAdapter(Context context, List<File> list) {
        this.context = context;
        resetList(list);
    }

    // Shows the folder's own list, leaving any sub-folder.
    public void resetList(List<File> list) {
        parentLists.clear();
        // The list is copied, so later addMoreData calls never change the caller's list.
        files = new ArrayList<>(list);
        filterList("");
    }

    // More files of the folder itself: added to its top list, also while a sub-folder is shown.
    public void addMoreData(List<File> list) {
        (parentLists.isEmpty() ? files : parentLists.get(0)).addAll(list);
        // The current query is applied again, so newly added matches appear and non-matches stay
        // hidden.
        filterList(query);
    }

    // Shows the files whose name holds the query, ignoring case; more data loaded later is filtered too.
    public void filterList(String query) {
        this.query = query;
        // Both sides are lower-cased, so "TA" keeps delta.apk, beta.apk and zeta.apk.
        String lowerQuery = query.toLowerCase();
        shownFiles = new ArrayList<>();
        for (File file : files) {
            if (file.getName().toLowerCase().contains(lowerQuery)) {
                shownFiles.add(file);
            }
        }
        notifyDataSetChanged();
    }

    // Goes back to the parent list while a sub-folder is shown; false at the folder's top.
    public boolean onBackPressed() {
        if (parentLists.isEmpty()) {
            return false;
        }
        // The last pushed list is removed, so nested sub-folders unwind one level per back press.
        // The query is cleared on the way back.
        files = parentLists.remove(parentLists.size() - 1);
        filterList("");
        return true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        File file = shownFiles.get(position);
        // A trailing slash marks folders, for example "Players/".
        holder.name.setText(file.isFolder() ? file.getName() + "/" : file.getName());
        holder.itemView.setOnClickListener(v -> {
            if (file.isFolder()) {
                // The list object itself is pushed, not a copy, so pages that addMoreData adds to
                // the top list are there on return.
                parentLists.add(files);
                files = new ArrayList<>(file.getFilesList());
                filterList("");
            } else {
                // For example, with mainFolderCode AP1, one.apk is saved as filesDir/AP1/one.apk.
                String path = new java.io.File(context.getFilesDir(), mainFolderCode + "/" + file.getName()).getPath();
                FetchClient.getFetchClient(context).enqueue(new Request(file.getUrl(), path));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownFiles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
