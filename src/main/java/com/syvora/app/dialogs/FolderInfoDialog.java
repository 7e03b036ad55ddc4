/*
 * Shows a dialog summing up a folder: its code, whether a verified user made it, and how many
 * files and sub-folders it holds. The folder travels in the fragment's arguments, so dialogs are
 * made through newInstance and the dialog can be rebuilt from them after recreation.
 */
package com.syvora.app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.syvora.app.models.File;
import com.syvora.app.models.Folder;

public class FolderInfoDialog extends DialogFragment {

    public static FolderInfoDialog newInstance(Folder folder) {
        Bundle args = new Bundle();
        // The fragment manager keeps arguments across recreation, which constructor parameters
        // would not survive.
        args.putParcelable("FOLDER", folder);
        FolderInfoDialog dialog = new FolderInfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Folder folder = requireArguments().getParcelable("FOLDER");
        int files = 0, folders = 0;
        // A null list counts as zero files and zero sub-folders.
        if (folder.getFilesList() != null) {
            // Only direct entries are counted: a sub-folder counts once and its own files are not
            // added. For the sample folder this gives Files 7 and Sub-folders 1.
            for (File file : folder.getFilesList()) {
                if (file.isFolder()) {
                    folders++;
                } else {
                    files++;
                }
            }
        }
        String message = "Code: " + folder.getCode()
                + "\nVerified user: " + (folder.isFromVerifiedUser() ? "yes" : "no")
                + "\nFiles: " + files
                + "\nSub-folders: " + folders;
        return new AlertDialog.Builder(requireContext())
                .setTitle(folder.getName())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
