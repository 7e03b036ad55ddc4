/*
 * Turns a fetched Ad into a WebView inside the given layout and schedules retries when the fetch
 * fails. onResponse replaces any previous WebView and opens the ad's link on click. It also
 * attaches an AdWebViewClient, which takes over rescheduling once the page loads. Failures post
 * the manager's refreshTask after a growing delay. If the activity isn't resumed, they set
 * loadPending instead, for AdsManager.onResume to replay.
 */
package com.syvora.app.utils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import data.AppUtils;

import model.Ad;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AdLoadCallback implements Callback<Ad> {
    public final LinearLayout layout;
    public final AdsManager manager;

    public AdLoadCallback(LinearLayout layout, AdsManager manager) {
        this.layout = layout;
        this.manager = manager;
    }

    @Override
    public void onResponse(Call<Ad> call, Response<Ad> response) {
        if (response.isSuccessful()) {
            Ad ad = response.body();
            if (ad != null) {
                // Drops and destroys the previous ad's WebView so only one stays in the layout.
                View previous = layout.getChildAt(0);
                layout.removeAllViews();
                if (previous instanceof WebView) {
                    ((WebView) previous).destroy();
                }
                WebView webView = new WebView(manager.context);
                webView.setWebViewClient(new AdWebViewClient(manager, layout, ad, this, call));
                webView.setOnClickListener(v -> manager.context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link))));
                webView.loadData(ad.html, "text/html", "base64");
                layout.addView(webView);
                if (!AppUtils.Companion.shouldShowAds(manager.context)) {
                    layout.setVisibility(View.GONE);
                }
            }
        } else {
            // Non-2xx responses take the same retry and backoff path as network failures.
            onFailure(call, new Throwable());
        }
    }

    @Override
    public void onFailure(Call<Ad> call, Throwable t) {
        if (manager.activityResumed) {
            layout.removeCallbacks(manager.refreshTask);
            // Worked example: the first failure waits 15000 + 0 = 15000 ms and raises the backoff
            // to 7500. The second failure then waits 22500 ms.
            layout.postDelayed(manager.refreshTask, 15000 + manager.backoffMillis);
        } else {
            manager.loadPending = true;
        }
        // Each failure lengthens the delay before the next retry
        manager.backoffMillis += 7500L;
    }
}
