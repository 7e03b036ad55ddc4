/*
 * Reads a folder with Folders.read and opens it with Folders.open. It then prints from the
 * activity's view binding: a closing notice, the TV name and code, or the action bar title,
 * followed by the empty-data text when it is visible and the list rows from Folders.rows.
 */
package com.syvora.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the screen with the folder of -Dfolder=PATH (default the sample) under Robolectric,
 * as a TV with -Dtv=true, and prints what it shows.
 * mvn -q test -Dtest=FileBrowserExample [-Dfolder=PATH] [-Dtv=true]
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserExample {

    @Test
    public void run() throws Exception {
        boolean tv = Boolean.getBoolean("tv");
        if (tv) {
            // Set before Folders.open builds the activity, so the screen is created with the
            // television configuration.
            RuntimeEnvironment.setQualifiers("+television");
        }
        FileBrowserActivity activity = Folders.open(Folders.read(System.getProperty("folder", Folders.SAMPLE)));
        // The empty-data text and the rows below are read and printed even when the screen is
        // finishing.
        if (activity.isFinishing()) {
            System.out.println("The screen closed: no folder");
        } else if (tv) {
            System.out.println(activity.binding.folderName.getText() + " [" + activity.binding.folderCode.getText() + "]");
        } else {
            System.out.println(activity.getSupportActionBar().getTitle());
        }
        if (activity.binding.emptyData.getVisibility() == android.view.View.VISIBLE) {
            System.out.println(activity.binding.emptyData.getText());
        }
        for (String row : Folders.rows(activity)) {
            System.out.println("  " + row);
        }
    }
}
