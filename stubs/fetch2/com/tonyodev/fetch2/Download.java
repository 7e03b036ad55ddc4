// Stand-in for the Fetch download library (served by no registry here): a finished download.
package com.tonyodev.fetch2;

/**
 * This is a class with only getFile here, while Fetch's Download is an interface with many more
 * getters.
 */
public class Download {
    private final Request request;

    Download(Request request) {
        this.request = request;
    }

    public String getFile() {
        return request.getFile();
    }
}
