package com.syvora.app.utils;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.lifecycle.c_2;
import androidx.lifecycle.e_2;
import androidx.lifecycle.j_2;
import androidx.lifecycle.k_2;

import java.util.Objects;

import data.AdService;

import k6.b_2;

import model.Ad;

import network.ApiClient;

/**
 * Shows a server-supplied ad in a container and reloads it on a timer. The lifecycle callbacks
 * below decide whether a failed load retries on a timer or waits for a later callback.
 */
public final class AdsManager implements c_2 {
    public String activityName = "";
    public long backoffMillis;
    public boolean loadPending;
    public boolean activityChanged;
    public LinearLayout container;
    public e_2 lifecycle;
    public final Context context;
    // Reloads the ad into the current container, if there still is one
    public Runnable refreshTask = () -> {
        LinearLayout container = this.container;
        if (container != null) {
            loadAd(container);
        }
    };

    public AdsManager(Context context) {
        this.context = context;
        // Captured once here. Later compared with the context's class name to set activityChanged.
        activityName = context.getClass().getSimpleName();
    }

    public final void showAdIn(LinearLayout container) {
        this.container = container;
        loadAd(container);
    }

    public final void loadAd(LinearLayout layout) {
        // refreshTask is a single shared instance, so removing it first keeps at most one reload
        // queued on this layout.
        layout.removeCallbacks(refreshTask);
        b_2<Ad> call = ApiClient.getRetrofit()
                .b(AdService.class)
                .getAd();
        call.v(new AdLoadCallback(layout, this));
    }

    public final void observeLifecycle(e_2 lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.a(this);
    }

    @Override
    public void a(j_2 owner) {
        activityChanged = Objects.equals(context.getClass().getSimpleName(), activityName);
        // A failure that happened while activityChanged was false sets loadPending. That deferred
        // load is replayed here, once.
        if (loadPending) {
            loadPending = false;
            LinearLayout container = this.container;
            if (container != null) {
                loadAd(container);
            }
        }
    }

    @Override
    public void f(j_2 owner) {
        activityChanged = !Objects.equals(context.getClass().getSimpleName(), activityName);
    }

    @Override
    public void g(j_2 owner) {
        activityChanged = !Objects.equals(context.getClass().getSimpleName(), activityName);
    }

    @Override
    public void b(j_2 owner) {
        // Clears all state and the queued refresh. A refreshTask that still runs afterwards sees a
        // null container and does nothing.
        loadPending = false;
        activityChanged = false;
        LinearLayout container = this.container;
        if (container != null) {
            container.removeAllViews();
            container.removeCallbacks(refreshTask);
            this.container = null;
        }
        if (lifecycle != null) {
            // Unregisters this observer from the lifecycle registry
            k_2 registry = (k_2) lifecycle;
            registry.c("removeObserver");
            registry.a.j(this);
        }
        // Nulled so a repeated call skips unregistering.
        lifecycle = null;
    }

    @Override
    public void c(j_2 owner) {}

    @Override
    public void h(j_2 owner) {}
}
