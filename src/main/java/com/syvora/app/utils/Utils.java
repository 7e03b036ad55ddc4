/*
 * Small UI helpers: telling a TV apart from other devices, switching a view's background as its
 * focus changes, and installing a downloaded package either directly or from a snackbar action.
 */
package com.syvora.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.tonyodev.fetch2.Download;

import java.io.File;

import kotlin.jvm.functions.Function1;

public class Utils {

    public static boolean isAppRunningOnTvDevice(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        // uiMode packs the device type together with night-mode bits, and the mask keeps only the
        // type.
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    // Sets the view's background by focus (0 for none) and hands the focus flag to the callback.
    public static void setFocusChangeListener(View view, int focusedBackground, int unfocusedBackground, Function1<Boolean, Boolean> callback) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // A resource id of 0 removes the background.
            v.setBackgroundResource(hasFocus ? focusedBackground : unfocusedBackground);
            callback.invoke(hasFocus);
        });
    }

    public static void installPackage(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is needed because the
        // context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Snackbar showSnackbar(View view, Download download, int duration) {
        // The message uses only the last path segment, for example "two.apk downloaded".
        String name = new File(download.getFile()).getName();
        // The Install action passes the application context, so the install does not depend on the
        // activity that showed the snackbar.
        return Snackbar.make(view, name + " downloaded", duration)
                .setAction("Install", v -> installPackage(view.getContext().getApplicationContext(), download.getFile()));
    }
}
