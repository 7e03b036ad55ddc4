// Stand-in for the Fetch download library (served by no registry here): what to download, and where to.
package com.tonyodev.fetch2;

/**
 * Only url and file are held here; Fetch's Request also carries priority, network type and
 * headers.
 */
public class Request {
    private final String url;
    private final String file;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }
}
