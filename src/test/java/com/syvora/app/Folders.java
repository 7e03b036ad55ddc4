/*
 * Turns a JSON file into a Folder with Gson and starts FileBrowserActivity with it through
 * Robolectric, keeping every started controller in one static list. recreate works on the last
 * entry of that list, and closeAll tears the list down and empties it, so opened screens carry
 * over from test to test until closeAll runs. rows and waitFor drain the main looper before they
 * read the screen.
 */
package com.syvora.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.syvora.app.models.Folder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Does the host's part for the tests and the example: reads a folder from JSON and opens the screen with it.
 */
public final class Folders {
    public static final String SAMPLE = "src/test/resources/folder.json";
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static Folder read(String path) throws IOException {
        // The file is read as UTF-8 whatever the platform default is, and a missing file throws an
        // IOException.
        return parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    public static Folder parse(String json) {
        return new Gson().fromJson(json, Folder.class);
    }

    public static FileBrowserActivity open(Folder folder) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        // With no folder the intent carries no FOLDER extra, which is the case the example reports
        // as no folder.
        if (folder != null) {
            intent.putExtra("FOLDER", folder);
        }
        return start(FileBrowserActivity.class, intent);
    }

    public static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    // Recreates the screen opened last, as a rotation does, and gives the new one.
    public static FileBrowserActivity recreate() {
        // Robolectric's recreate keeps the same controller, now holding the new activity, so
        // closeAll still destroys it; with nothing opened, get(-1) throws.
        return (FileBrowserActivity) opened.get(opened.size() - 1).recreate().get();
    }

    // Destroys what the test opened, so that no listener outlives its test in the shared Fetch.
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    public static List<String> rows(FileBrowserActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.binding.rvFiles;
        List<String> rows = new ArrayList<>();
        // Only attached children are read, and each must be a TextView or the cast throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    public static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        // 250 tries of about 20 ms give roughly five seconds. The sleep lets background threads,
        // such as a Fetch download, finish between idles.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
