package net.quaritor.mobicontrol;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.ManagedConfigurationsSupport;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.AfwSnapshotItem;
import net.quaritor.mobicontrol.afw.certified.AccountCleaner;
import net.quaritor.mobicontrol.afw.certified.GoogleAccountPendingAction;
import net.quaritor.mobicontrol.afw.certified.GoogleAccountRemover;
import net.quaritor.mobicontrol.afw.certified.ManagedGooglePlayAccountCreator;
import net.quaritor.mobicontrol.afw.certified.ProfileResetCallback;
import net.quaritor.mobicontrol.afw.certified.ResetCallback;
import net.quaritor.mobicontrol.afw.certified.TokenDownloader;
import net.quaritor.mobicontrol.afw.certified.WorkingEnvironmentPreparer;
import net.quaritor.mobicontrol.afw.certified.enrollment.BundleBackupStorageFactory;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.ui.appcatalog.AfwAppCatalogFragmentProvider;
import net.quaritor.mobicontrol.ui.appcatalog.AfwManagedDeviceApplicationCatalogAgentWipeListener;
import net.quaritor.mobicontrol.ui.appcatalog.AppCatalogFragmentProvider;

/**
 * The Android Enterprise bindings of a fully managed device (the agent is device owner): the
 * managed Google Play account and the DPC support, then the hooks for the account resetter and
 * strategy, the managed device handler, the component manager and the certified processor. The
 * app catalog is the managed Google Play one; its apps leave with the agent on an agent wipe.
 */
public abstract class BaseAfwModule extends PendingActionAndUriModule {

    @Override
    protected void configure() {
        bind(AfwPreferences.class).in(Singleton.class);
        getSnapshotItemBinder().addBinding().to(AfwSnapshotItem.class).in(Singleton.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.GOOGLE_ACCOUNT).to(GoogleAccountPendingAction.class);

        bind(ManagedGooglePlayAccountCreator.class).in(Singleton.class);
        bind(TokenDownloader.class);
        bind(AndroidForWorkAccountSupport.class).toProvider(AndroidForWorkAccountSupportProvider.class).in(Singleton.class);
        bind(ManagedConfigurationsSupport.class).toProvider(ManagedConfigurationsSupportProvider.class).in(Singleton.class);
        bind(AccountCleaner.class).to(GoogleAccountRemover.class);
        bind(ResetCallback.class).to(ProfileResetCallback.class).in(Singleton.class);
        bind(WorkingEnvironmentPreparer.class).in(Singleton.class);
        bind(AppCatalogFragmentProvider.class).to(AfwAppCatalogFragmentProvider.class);
        bind(AfwManagedDeviceApplicationCatalogAgentWipeListener.class).in(Singleton.class);
        // A configuration backup arrives in the provisioning admin extras as a PersistableBundle.
        BundleBackupStorageFactory.bindAsPersistableBundleHandler(binder());

        configureEnterpriseAccountResetter();
        configureAccountStrategy();
        configureManagedDeviceHandler();
        configureComponentManager();
        configureCertifiedProcessor();
    }

    abstract void configureEnterpriseAccountResetter();

    abstract void configureAccountStrategy();

    protected abstract void configureManagedDeviceHandler();

    protected abstract void configureComponentManager();

    protected abstract void configureCertifiedProcessor();
}
