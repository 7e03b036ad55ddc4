/*
 * Holds the state shared by the ad-loading classes: the current container, the refresh runnable,
 * the retry backoff and whether the host activity is resumed. showAdIn stores the container and
 * calls loadAd, which enqueues a Retrofit request whose AdLoadCallback handles the result.
 * observeLifecycle must be called for the lifecycle callbacks to run. They update activityResumed,
 * replay a deferred load and tear down on destroy.
 */
package com.syvora.app.utils;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

import data.AdService;

import model.Ad;

import network.ApiClient;

import retrofit2.Call;

public final class AdsManager implements DefaultLifecycleObserver {
    public String activityName = "";
    /**
     * Extra milliseconds added to the 15-second retry delay. It grows by 7500 per failure and is
     * reset to 0 when an ad page finishes loading.
     */
    public long backoffMillis;
    public boolean loadPending;
    public boolean activityResumed;
    public LinearLayout container;
    public Lifecycle lifecycle;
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
        // Captured once here. Later compared with the context's class name to set activityResumed.
        activityName = context.getClass().getSimpleName();
    }

    public final void showAdIn(LinearLayout container) {
        this.container = container;
        loadAd(container);
    }

    public final void loadAd(LinearLayout layout) {
        // Cancels an already-posted refresh so it cannot start a second request alongside this
        // one.
        layout.removeCallbacks(refreshTask);
        Call<Ad> call = ApiClient.getRetrofit()
                .create(AdService.class)
                .getAd();
        call.enqueue(new AdLoadCallback(layout, this));
    }

    public final void observeLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // activityName was taken from this same context's class in the constructor, so this is
        // true unless activityName was reassigned.
        activityResumed = Objects.equals(context.getClass().getSimpleName(), activityName);
        // A failure that happened while activityResumed was false sets loadPending. That deferred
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
    public void onPause(LifecycleOwner owner) {
        // Under the same condition the negation yields false, so later failures set loadPending
        // instead of posting a retry.
        activityResumed = !Objects.equals(context.getClass().getSimpleName(), activityName);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        activityResumed = !Objects.equals(context.getClass().getSimpleName(), activityName);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        loadPending = false;
        activityResumed = false;
        LinearLayout container = this.container;
        if (container != null) {
            // With views cleared, callbacks removed and container nulled, a later refreshTask or
            // onResume finds no container and loads nothing.
            container.removeAllViews();
            container.removeCallbacks(refreshTask);
            this.container = null;
        }
        if (lifecycle != null) {
            // Unregisters this observer from the lifecycle registry
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {}

    @Override
    public void onStart(LifecycleOwner owner) {}
}
