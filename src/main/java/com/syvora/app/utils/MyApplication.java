/*
 * Tracks whether any of the app's activities is started, by counting the start and stop callbacks
 * that the application registers for itself when it is created.
 */
package com.syvora.app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    // True while no activity of the app is started.
    public static boolean isAppInBackground = true;
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // When one activity opens another, the new one starts before the old one stops. The count
        // goes 1, 2, 1, so the flag never turns true in between.
        isAppInBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // The flag turns true only when the last started activity stops and the count reaches 0.
        isAppInBackground = startedActivities == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
