// Stand-in for the Fetch download library (served by no registry here): the listener that the app extends.
package com.tonyodev.fetch2;

/**
 * Only onCompleted is defined here; Fetch's listener also has callbacks for errors, progress and
 * other states.
 */
public abstract class AbstractFetchListener {

    // Called on the main thread once a download has been written to its file.
    public void onCompleted(Download download) {
    }
}
