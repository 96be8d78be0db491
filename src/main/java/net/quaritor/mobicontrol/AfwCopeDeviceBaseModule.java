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

/**
 * The Android Enterprise bindings of the device side of a company-owned, personally enabled (COPE)
 * device: the managed Google Play account and the DPC support, then the hooks for the account
 * workers, certified services and extras, the provisioner and the restrictions.
 */
public abstract class AfwCopeDeviceBaseModule extends PendingActionAndUriModule {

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
        // A configuration backup arrives in the provisioning admin extras as a PersistableBundle.
        BundleBackupStorageFactory.bindAsPersistableBundleHandler(binder());

        bindCopeAccountWorkers();
        bindCopeCertifiedServices();
        bindCopeCertifiedExtras();
        bindCopeAfwServices();
        bindCopeRestrictions();
    }

    abstract void bindCopeAccountWorkers();

    abstract void bindCopeCertifiedServices();

    protected abstract void bindCopeCertifiedExtras();

    protected abstract void bindCopeAfwServices();

    protected abstract void bindCopeRestrictions();
}
