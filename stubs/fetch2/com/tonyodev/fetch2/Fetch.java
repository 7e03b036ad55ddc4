// Stand-in for the Fetch download library (served by no registry here): downloads each request's URL to
// its file on a background thread, then tells the listeners on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This stub is built with new, unlike Fetch, which is an interface whose instances come from
 * Fetch.Impl.
 */
public class Fetch {
    private final List<AbstractFetchListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AbstractFetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AbstractFetchListener listener) {
        listeners.remove(listener);
    }

    public void enqueue(Request request) {
        new Thread(() -> {
            File file = new File(request.getFile());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUrl()).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A failure is only logged here, whereas Fetch tells its listeners through
                // onError.
                Log.e("Fetch", "Download failed: " + request.getUrl(), e);
                return;
            }
            Download download = new Download(request);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (AbstractFetchListener listener : listeners) {
                    listener.onCompleted(download);
                }
            });
        }).start();
    }
}
