package com.syvora.app.utils;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import data.AppUtils;

import model.Ad;

import retrofit2.Call;

/**
 * Turns the ad WebView's page events into refresh and retry scheduling.
 */
public final class AdWebViewClient extends WebViewClient {
    public final AdsManager manager;
    public final LinearLayout layout;
    public final Ad ad;
    public final AdLoadCallback callback;
    public final Call<Ad> call;

    public AdWebViewClient(AdsManager manager, LinearLayout layout, Ad ad, AdLoadCallback callback, Call<Ad> call) {
        this.manager = manager;
        this.layout = layout;
        this.ad = ad;
        this.callback = callback;
        this.call = call;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A rendered ad resets backoff, so the next failure retries after the base 15000 ms.
        manager.backoffMillis = 0;
        // The ad shows only while the user's setting lets ads be shown.
        layout.setVisibility(AppUtils.Companion.shouldShowAds(manager.context) ? View.VISIBLE : View.GONE);
        layout.removeCallbacks(manager.refreshTask);
        // postDelayed reads refreshDelay as milliseconds.
        layout.postDelayed(manager.refreshTask, ad.refreshDelay);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Main page load errors and SSL errors discard the WebView and go through the callback's failure
        // path, so each one adds to the backoff; a failed image or other sub-resource does not.
        if (!request.isForMainFrame()) {
            return;
        }
        if (view != null) {
            view.destroy();
        }
        callback.onFailure(call, new Throwable());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (view != null) {
            view.destroy();
        }
        callback.onFailure(call, new Throwable());
    }
}
