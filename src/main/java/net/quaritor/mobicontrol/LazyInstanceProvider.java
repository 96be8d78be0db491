/*
 * Guice provider for the Casio device API. It builds a CasioDeviceApiImpl from the injected
 * Context on the first get() and returns that same object afterwards. The cache lives in this
 * provider object, which CasioModule binds as a singleton.
 */
package net.quaritor.mobicontrol;

import android.content.Context;

import casio.sdk.device.api.core.CasioDeviceApi;
import casio.sdk.device.api.core.CasioDeviceApiImpl;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class LazyInstanceProvider implements Provider<CasioDeviceApi> {
    private CasioDeviceApi instance;
    private final Context context;

    @Override
    public CasioDeviceApi get() {
        return getInstance();
    }

    @Inject
    public LazyInstanceProvider(Context context) {
        this.context = context;
    }

    public CasioDeviceApi getInstance() {
        // Created on first request, not at construction, so nothing is built until the API is
        // actually asked for.
        if (instance == null)
            instance = new CasioDeviceApiImpl(context);
        return instance;
    }
}
