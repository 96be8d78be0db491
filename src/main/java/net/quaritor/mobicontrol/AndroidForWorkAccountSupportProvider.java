/*
 * Guice provider that builds AndroidForWorkAccountSupport from the injected Context and the
 * @Admin-qualified admin ComponentName. get() delegates to createAccountSupport, which constructs
 * a new object on each call. Any reuse comes from the scope on the binding, such as the Singleton
 * scope in AfwCopeManagedProfileModule.
 */
package net.quaritor.mobicontrol;

import android.content.ComponentName;
import android.content.Context;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.admin.Admin;

/**
 * Implementation for {@link Provider} of {@link AndroidForWorkAccountSupport}.
 */
public class AndroidForWorkAccountSupportProvider implements Provider<AndroidForWorkAccountSupport> {

    private final Context context;
    private final ComponentName adminComponent;

    @Inject
    public AndroidForWorkAccountSupportProvider(Context context,
                                                @Admin ComponentName adminComponent) {
        this.context = context;
        this.adminComponent = adminComponent;
    }

    /**
     * Public, so code holding the provider can get a fresh instance outside Guice's scoping.
     */
    public AndroidForWorkAccountSupport createAccountSupport() {
        return new AndroidForWorkAccountSupport(context, adminComponent);
    }

    @Override
    public AndroidForWorkAccountSupport get() {
        return createAccountSupport();
    }
}
