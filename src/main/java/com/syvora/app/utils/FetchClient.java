/*
 * Hands out one Fetch download client, created on first use. The method is synchronized, so two
 * threads calling at once cannot each create a client.
 */
package com.syvora.app.utils;

import android.content.Context;

import com.tonyodev.fetch2.Fetch;

public class FetchClient {
    private static Fetch fetch;

    // One Fetch shared by the whole app.
    public static synchronized Fetch getFetchClient(Context context) {
        if (fetch == null) {
            fetch = new Fetch();
        }
        return fetch;
    }
}
