/*
 * Guice provider for ManagedConfigurationsSupport built from the injected context and the admin
 * component. get simply delegates to the public factory method, which callers can also use
 * directly.
 */
package net.quaritor.mobicontrol;

import android.content.ComponentName;
import android.content.Context;

import com.google.android.apps.work.dpcsupport.ManagedConfigurationsSupport;
import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * Each get() call builds a new ManagedConfigurationsSupport from the context and the
 * admin component.
 */
public class ManagedConfigurationsSupportProvider implements Provider<ManagedConfigurationsSupport> {

    private final Context context;
    private final ComponentName adminComponent;

    @Override
    public ManagedConfigurationsSupport get() {
        return createManagedConfigurationsSupport();
    }

    @Inject
    public ManagedConfigurationsSupportProvider(Context context, @Admin ComponentName adminComponent) {
        this.context = context;
        this.adminComponent = adminComponent;
    }

    public ManagedConfigurationsSupport createManagedConfigurationsSupport() {
        return new ManagedConfigurationsSupport(context, adminComponent);
    }
}
