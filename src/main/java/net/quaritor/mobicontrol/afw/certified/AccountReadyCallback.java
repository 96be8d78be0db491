package net.quaritor.mobicontrol.afw.certified;

import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;

/**
 * Account-added callback whose failures carry a description: the library's own failures are
 * described by their error name.
 */
public abstract class AccountReadyCallback extends WorkAccountAddedCallback {
    public abstract void onError(Error error, String errorMessage);

    @Override
    public void onFailure(final Error error) {
        onError(error, error.name());
    }
}
