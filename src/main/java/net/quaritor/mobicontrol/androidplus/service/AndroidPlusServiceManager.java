package net.quaritor.mobicontrol.androidplus.service;

import android.content.Context;

/**
 * Manager of the platform plugin's services on the "Android Plus" MDM devices, built once by the
 * plugin core module. Nothing asks it for anything yet, so it only keeps the context it is built with.
 */
public class AndroidPlusServiceManager {

    private final Context context;

    public AndroidPlusServiceManager(final Context context) {
        this.context = context;
    }
}
