package com.syvora.app.fragment;

/**
 * Holds the settings' keys; the settings screen itself is not part of this code.
 */
public class SettingsFragment {
    // Install a finished download at once (default true), else offer to.
    public static final String AUTO_INSTALL = "auto_install";
}
