// Stand-in for the Google DPC support library's managed-configurations helper (AAR outside Maven Central):
// the code only builds it for the admin; no member of it is called.
package com.google.android.apps.work.dpcsupport;

import android.content.ComponentName;
import android.content.Context;

public class ManagedConfigurationsSupport {

    private final Context context;
    private final ComponentName adminComponent;

    public ManagedConfigurationsSupport(Context context, ComponentName adminComponent) {
        this.context = context;
        this.adminComponent = adminComponent;
    }
}
