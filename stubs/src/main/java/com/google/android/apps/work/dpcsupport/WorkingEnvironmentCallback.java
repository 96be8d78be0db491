// Stand-in for the Google DPC support library's working-environment callback (AAR outside Maven Central):
// told whether the device is ready to take a managed Google Play account.
package com.google.android.apps.work.dpcsupport;

public abstract class WorkingEnvironmentCallback {

    public enum Error {
        EXCEPTION,
        CHECKIN_TIMEOUT
    }

    public abstract void onSuccess();

    public abstract void onFailure(Error error);
}
