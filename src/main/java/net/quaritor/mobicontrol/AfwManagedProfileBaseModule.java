package net.quaritor.mobicontrol;

import android.accounts.OnAccountsUpdateListener;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.ManagedConfigurationsSupport;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.AfwSnapshotItem;
import net.quaritor.mobicontrol.afw.certified.AccountCleaner;
import net.quaritor.mobicontrol.afw.certified.AccountHandlerSelector;
import net.quaritor.mobicontrol.afw.certified.AccountStrategy;
import net.quaritor.mobicontrol.afw.certified.BaseEnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.certified.DeviceReadyReceiver;
import net.quaritor.mobicontrol.afw.certified.EnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.certified.GoogleAccountPendingAction;
import net.quaritor.mobicontrol.afw.certified.GoogleAccountRemover;
import net.quaritor.mobicontrol.afw.certified.ManagedGooglePlayAccountCreator;
import net.quaritor.mobicontrol.afw.certified.ProfileAccountLifecycle;
import net.quaritor.mobicontrol.afw.certified.ProfileAccountsUpdateListener;
import net.quaritor.mobicontrol.afw.certified.ProfileCertifiedHelper;
import net.quaritor.mobicontrol.afw.certified.ProfileCertifiedWorker;
import net.quaritor.mobicontrol.afw.certified.ProfileResetCallback;
import net.quaritor.mobicontrol.afw.certified.ProfileResetHandler;
import net.quaritor.mobicontrol.afw.certified.ProfileRestrictionsHelper;
import net.quaritor.mobicontrol.afw.certified.ProfileSettingsHandler;
import net.quaritor.mobicontrol.afw.certified.ProfileSetupHelper;
import net.quaritor.mobicontrol.afw.certified.ResetCallback;
import net.quaritor.mobicontrol.afw.certified.RestartProvisioningPendingAction;
import net.quaritor.mobicontrol.afw.certified.TokenDownloader;
import net.quaritor.mobicontrol.afw.certified.WorkingEnvironmentPreparer;
import net.quaritor.mobicontrol.afw.certified.enrollment.BundleBackupStorageFactory;
import net.quaritor.mobicontrol.appcatalog.AppCatalogRepository;
import net.quaritor.mobicontrol.appcatalog.AppCatalogRepositoryImpl;
import net.quaritor.mobicontrol.appcontrol.AfwUnknownSourcesRestrictionManager;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.profile.ProfileAdminHelper;
import net.quaritor.mobicontrol.ui.appcatalog.AfwAppCatalogFragmentProvider;
import net.quaritor.mobicontrol.ui.appcatalog.AfwManagedProfileApplicationCatalogAgentWipeListener;
import net.quaritor.mobicontrol.ui.appcatalog.AppCatalogFragmentProvider;

/**
 * The work profile bindings shared by the Android Enterprise profile modules. The provisioning
 * starter, provisioner and completion handler differ per kind of profile, so subclasses bind them.
 */
public abstract class AfwManagedProfileBaseModule extends PendingActionAndUriModule {

    @Override
    protected void configure() {
        bind(AfwPreferences.class).in(Singleton.class);

        getSnapshotItemBinder().addBinding().to(AfwSnapshotItem.class).in(Singleton.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.GOOGLE_ACCOUNT).to(GoogleAccountPendingAction.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.WORK_PROFILE_PROVISIONING).to(RestartProvisioningPendingAction.class);

        bind(AppCatalogRepository.class).to(AppCatalogRepositoryImpl.class).in(Singleton.class);
        bind(AppCatalogFragmentProvider.class).to(AfwAppCatalogFragmentProvider.class);
        bind(AfwManagedProfileApplicationCatalogAgentWipeListener.class).in(Singleton.class);

        bind(ProfileSetupHelper.class).in(Singleton.class);
        bind(ProfileAdminHelper.class).in(Singleton.class);
        bind(DeviceReadyReceiver.class).in(Singleton.class);

        bind(AccountStrategy.class).to(AccountHandlerSelector.class);
        bind(AccountHandlerSelector.class).in(Singleton.class);

        bind(ProfileCertifiedWorker.class).in(Singleton.class);
        bind(ManagedGooglePlayAccountCreator.class).in(Singleton.class);
        bind(ProfileSettingsHandler.class).in(Singleton.class);
        bind(TokenDownloader.class);

        BundleBackupStorageFactory.bindAsPersistableBundleHandler(binder());

        bind(AndroidForWorkAccountSupport.class).toProvider(AndroidForWorkAccountSupportProvider.class).in(Singleton.class);
        bind(ManagedConfigurationsSupport.class).toProvider(ManagedConfigurationsSupportProvider.class).in(Singleton.class);
        bind(AfwProfileStateStore.class).in(Singleton.class);
        bind(AccountCleaner.class).to(GoogleAccountRemover.class);
        bind(ResetCallback.class).to(ProfileResetCallback.class).in(Singleton.class);
        bind(ProfileResetHandler.class).in(Singleton.class);
        bind(WorkingEnvironmentPreparer.class).in(Singleton.class);
        bind(OnAccountsUpdateListener.class).to(ProfileAccountsUpdateListener.class).in(Singleton.class);
        bind(ProfileAccountLifecycle.class).in(Singleton.class);

        bind(ProfileRestrictionsHelper.class).in(Singleton.class);
        bind(ProfileCertifiedHelper.class).in(Singleton.class);
        bind(AfwUnknownSourcesRestrictionManager.class).in(Singleton.class);

        bind(EnterpriseAccountResetter.class).to(BaseEnterpriseAccountResetter.class);
        bind(BaseEnterpriseAccountResetter.class).in(Singleton.class);
    }
}
