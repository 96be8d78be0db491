/*
 * Guice bindings for the COPE work profile feature. configure registers AFW preferences, a
 * snapshot item, two pending action workers keyed by PendingActionType, and a long run of profile
 * helpers, account and reset handlers, and Google DPC support objects. It calls four overridable
 * hooks along the way: app control, certified services, account workers and provisioning extras. A
 * subclass can replace any of these four groups without copying the rest of configure. Nearly
 * every binding is singleton-scoped, so the profile components share one instance per injector.
 * Guice does not care about binding order, but the hook calls must stay inside configure or their
 * bindings are lost.
 */
package net.quaritor.mobicontrol;

import android.accounts.OnAccountsUpdateListener;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.ManagedConfigurationsSupport;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.profile.ProfileAdminHelper;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.afw.AfwProvisionerImpl;
import net.quaritor.mobicontrol.afw.AfwSnapshotItem;
import net.quaritor.mobicontrol.afw.certified.AccountCleaner;
import net.quaritor.mobicontrol.afw.certified.AccountHandlerSelector;
import net.quaritor.mobicontrol.afw.certified.AccountStrategy;
import net.quaritor.mobicontrol.afw.certified.BaseEnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.certified.enrollment.BundleBackupStorageFactory;
import net.quaritor.mobicontrol.afw.certified.DeviceReadyReceiver;
import net.quaritor.mobicontrol.afw.certified.EnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.certified.GoogleAccountPendingAction;
import net.quaritor.mobicontrol.afw.certified.GoogleAccountRemover;
import net.quaritor.mobicontrol.afw.certified.ManagedGooglePlayAccountCreator;
import net.quaritor.mobicontrol.afw.certified.ProfileAccountLifecycle;
import net.quaritor.mobicontrol.afw.certified.ProfileAccountsUpdateListener;
import net.quaritor.mobicontrol.afw.certified.ProfileCertifiedHelper;
import net.quaritor.mobicontrol.afw.certified.ProfileCertifiedWorker;
import net.quaritor.mobicontrol.afw.certified.ProfileRestrictionsHelper;
import net.quaritor.mobicontrol.afw.certified.ProfileResetCallback;
import net.quaritor.mobicontrol.afw.certified.ProfileResetHandler;
import net.quaritor.mobicontrol.afw.certified.ProfileSettingsHandler;
import net.quaritor.mobicontrol.afw.certified.ProfileSetupHelper;
import net.quaritor.mobicontrol.afw.certified.ProvisioningCompleteHandler;
import net.quaritor.mobicontrol.afw.certified.ProvisioningStarter;
import net.quaritor.mobicontrol.afw.certified.ProvisioningStarterImpl;
import net.quaritor.mobicontrol.afw.certified.RestartProvisioningPendingAction;
import net.quaritor.mobicontrol.afw.certified.TokenDownloader;
import net.quaritor.mobicontrol.afw.certified.WorkingEnvironmentPreparer;
import net.quaritor.mobicontrol.afw.certified.ResetCallback;
import net.quaritor.mobicontrol.appcatalog.AppCatalogRepository;
import net.quaritor.mobicontrol.appcatalog.AppCatalogRepositoryImpl;
import net.quaritor.mobicontrol.appcontrol.AfwUnknownSourcesRestrictionManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * <p>AFW Guice module for COPE Work Profile.</p>
 */
@ComponentModulesAnnotation(features = { DeviceModel.AFW_COPE_MANAGED_PROFILE})
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = { Vendor.GOOGLE })
@ModuleName(value = "afw-core")
public class AfwCopeManagedProfileModule extends PendingActionAndUriModule {

    @Override
    protected void configure() {
        bind(AfwPreferences.class).in(Singleton.class);

        // Adds AfwSnapshotItem to the snapshot item set binder. With the Singleton scope, the set
        // holds one shared instance.
        getSnapshotItemBinder().addBinding().to(AfwSnapshotItem.class).in(Singleton.class);
        // Pending action workers go into a map keyed by PendingActionType. These two entries carry
        // no scope, unlike most bindings in this module.
        getPendingActionWorkerBinder().addBinding(PendingActionType.GOOGLE_ACCOUNT).to(GoogleAccountPendingAction.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.WORK_PROFILE_PROVISIONING).to(RestartProvisioningPendingAction.class);

        // Hook; the default binds the app catalog repository, and subclasses may override it to
        // bind another one.
        bindProfileAppControl();

        bind(ProfileSetupHelper.class).in(Singleton.class);
        bind(ProfileAdminHelper.class).in(Singleton.class);
        bind(DeviceReadyReceiver.class).in(Singleton.class);

        // Hook that binds AccountStrategy; the default links it to AccountHandlerSelector.
        bindProfileCertifiedServices();

        bind(ProfileCertifiedWorker.class).in(Singleton.class);
        bind(ManagedGooglePlayAccountCreator.class).in(Singleton.class);
        bind(ProfileSettingsHandler.class).in(Singleton.class);
        // Bound without a scope, so Guice creates a new TokenDownloader for each injection unless
        // the class declares a scope itself.
        bind(TokenDownloader.class);

        // Maps a Parcelable subclass to its backup handler: PersistableBundle entries go to
        // BundleBackupStorageFactory.
        BundleBackupStorageFactory.bindAsPersistableBundleHandler(binder());

        // The provider builds a new AndroidForWorkAccountSupport on every get(). The Singleton
        // scope makes Guice call it once and reuse the result. The same holds for
        // ManagedConfigurationsSupport on the next line.
        bind(AndroidForWorkAccountSupport.class).toProvider(AndroidForWorkAccountSupportProvider.class).in(Singleton.class);
        bind(ManagedConfigurationsSupport.class).toProvider(ManagedConfigurationsSupportProvider.class).in(Singleton.class);
        bind(AfwProfileStateStore.class).in(Singleton.class);
        // Left unscoped, so each injection of AccountCleaner gets its own GoogleAccountRemover
        // unless that class declares a scope.
        bind(AccountCleaner.class).to(GoogleAccountRemover.class);
        bind(ResetCallback.class).to(ProfileResetCallback.class).in(Singleton.class);
        bind(ProfileResetHandler.class).in(Singleton.class);
        bind(WorkingEnvironmentPreparer.class).in(Singleton.class);
        // Binds the Android OnAccountsUpdateListener interface to one shared
        // ProfileAccountsUpdateListener.
        bind(OnAccountsUpdateListener.class).to(ProfileAccountsUpdateListener.class).in(Singleton.class);
        bind(ProfileAccountLifecycle.class).in(Singleton.class);

        bind(ProfileRestrictionsHelper.class).in(Singleton.class);
        bind(ProfileCertifiedHelper.class).in(Singleton.class);
        bind(AfwUnknownSourcesRestrictionManager.class).in(Singleton.class);


        // Hook for the enterprise account resetter binding.
        bindProfileAccountWorkers();

        // ProvisioningStarter and AfwProvisioner are bound directly in configure, not through
        // hooks, so a subclass cannot swap them by overriding a method here.
        bind(ProvisioningStarter.class).to(ProvisioningStarterImpl.class).in(Singleton.class);

        bind(AfwProvisioner.class).to(AfwProvisionerImpl.class).in(Singleton.class);

        // Last hook; the default binds ProvisioningCompleteHandler.
        bindProfileExtras();
    }

    void bindProfileAccountWorkers() {
        // The interface is linked to the class, and the class is scoped on the next line, so
        // EnterpriseAccountResetter and BaseEnterpriseAccountResetter injections share one
        // instance.
        bind(EnterpriseAccountResetter.class).to(BaseEnterpriseAccountResetter.class);
        bind(BaseEnterpriseAccountResetter.class).in(Singleton.class);
    }

    void bindProfileCertifiedServices() {
        // Same link-then-scope pattern: AccountStrategy and AccountHandlerSelector injections
        // share one selector.
        bind(AccountStrategy.class).to(AccountHandlerSelector.class);
        bind(AccountHandlerSelector.class).in(Singleton.class);
    }

    protected void bindProfileExtras() {
        bind(ProvisioningCompleteHandler.class).in(Singleton.class);
    }

    protected void bindProfileAppControl() {
        bind(AppCatalogRepository.class).to(AppCatalogRepositoryImpl.class).in(Singleton.class);
    }

}
