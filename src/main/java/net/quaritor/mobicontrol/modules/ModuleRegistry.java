/*
 * Hands the registry the class of every Guice module the agent knows, in one fixed sequence. The
 * list runs from general agent modules through the per-package variants to the COPE modules.
 * Several entries are alternatives for one feature that sit side by side. For example, the three
 * mobile-settings modules share one module name and bind the same interface, and differ in their
 * annotations and bound implementation. Nothing is instantiated or selected here, so this class
 * does not decide which variant ends up installed.
 */
package net.quaritor.mobicontrol.modules;

import net.quaritor.comm.communication.module.CommGeneralRequestModule;
import net.quaritor.comm.communication.module.ConnectionSettingsModule;
import net.quaritor.mobicontrol.CopeManagedDeviceCommunicationModule;
import net.quaritor.mobicontrol.admin.AdminModule;
import net.quaritor.mobicontrol.advancedsettings.AdvancedSettingsModule;
import net.quaritor.mobicontrol.agent.AgentIconStateModule;
import net.quaritor.mobicontrol.agent.AgentInfoRetrieverModule;
import net.quaritor.mobicontrol.agent.SamsungAgentModule;
import net.quaritor.mobicontrol.agent.SoundManagerModule;
import net.quaritor.mobicontrol.environment.EnvironmentModule;
import net.quaritor.mobicontrol.locale.LocaleModule;
import net.quaritor.mobicontrol.locale.MotorolaLocaleModule;
import net.quaritor.mobicontrol.locale.PlusLocaleModule;
import net.quaritor.mobicontrol.locale.StubLocaleModule;
import net.quaritor.mobicontrol.locale.ZebraLocaleModule;
import net.quaritor.mobicontrol.mobilesettings.GenericMobileSettingsModule;
import net.quaritor.mobicontrol.mobilesettings.LegacyMobileSettingsModule;
import net.quaritor.mobicontrol.mobilesettings.Plus50MobileSettingsModule;
import net.quaritor.mobicontrol.settings.AndroidPlus116SecureSettingsModule;
import net.quaritor.mobicontrol.settings.Generic60SecureSettingsModule;
import net.quaritor.mobicontrol.settings.GenericSecureSettingsModule;
import net.quaritor.mobicontrol.settings.PlusMdm40SecureSettingsModule;
import net.quaritor.mobicontrol.settings.PlusMdm42SecureSettingsModule;
import net.quaritor.mobicontrol.settings.SettingsBackupModule;
import net.quaritor.mobicontrol.storage.MotorolaStorageModule;
import net.quaritor.mobicontrol.storage.StorageHelperModule;
import net.quaritor.mobicontrol.storage.ZebraEmdkStorageModule;
import net.quaritor.mobicontrol.storage.ZebraMx321StorageModule;
import net.quaritor.mobicontrol.storage.ZebraPlusStorageModule;
import net.quaritor.mobicontrol.agent.AgentModule;
import net.quaritor.mobicontrol.agentconfig.AgentConfigurationAccessModule;
import net.quaritor.mobicontrol.agentconfig.AgentConfigurationModule;
import net.quaritor.mobicontrol.appcontrol.GenericApplicationInstallationInfoManagerModule;
import net.quaritor.mobicontrol.appcontrol.ManagedApplicationControlJavaModule;
import net.quaritor.mobicontrol.application.ApplicationModule;
import net.quaritor.mobicontrol.bootstrap.BootstrapModule;
import net.quaritor.mobicontrol.common.configuration.ConfigurationModule;
import net.quaritor.mobicontrol.cope.BaseCopeModule;
import net.quaritor.mobicontrol.enrollment.EnrollmentJavaModule;
import net.quaritor.mobicontrol.event.EventModule;
import net.quaritor.mobicontrol.featurecontrol.FeatureHandlerModule;
import net.quaritor.mobicontrol.featuretoggle.FeatureToggleModule;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.messagebus.MessageBusModule;
import net.quaritor.mobicontrol.network.NetworkModule;
import net.quaritor.mobicontrol.newenrollment.module.NewEnrollmentApiModule;
import net.quaritor.mobicontrol.newenrollment.module.NewEnrollmentModule;
import net.quaritor.mobicontrol.newenrollment.module.NewEnrollmentPolicyModule;
import net.quaritor.mobicontrol.newenrollment.module.NewEnrollmentStorageModule;
import net.quaritor.mobicontrol.notification.NotificationModule;
import net.quaritor.mobicontrol.policy.PolicyModule;
import net.quaritor.mobicontrol.safetynet.SafetyNetBaseModule;
import net.quaritor.mobicontrol.schedule.ScheduleModule;
import net.quaritor.mobicontrol.macros.MacroModule;
import net.quaritor.mobicontrol.script.ScriptCommandModule;
import net.quaritor.mobicontrol.script.ScriptCoreModule;
import net.quaritor.mobicontrol.script.ScriptExecutorModule;
import net.quaritor.mobicontrol.script.ScriptHandlerModule;
import net.quaritor.mobicontrol.service.ServiceModule;
import net.quaritor.mobicontrol.settings.SettingsModule;
import net.quaritor.mobicontrol.agent.McSetupFinderModule;
import net.quaritor.mobicontrol.shareddevice.SharedDeviceModule;
import net.quaritor.mobicontrol.shield.JavaShieldModule;
import net.quaritor.mobicontrol.storage.StorageModule;
import net.quaritor.mobicontrol.ui.UiJavaModule;
import net.quaritor.mobiscan.MobiscanModule;
import net.quaritor.mobiscan.module.MobiscanCoreModule;
import net.quaritor.ssl.CopeManagedDeviceRootCertificateModule;
import net.quaritor.ssl.RootCertificateModule;
import net.quaritor.ssl.SslModule;

/**
 * {@link com.google.inject.Guice} modules registry.
 */
public final class ModuleRegistry {
    /**
     * Not instantiable; the class exists only for its static registration method.
     */
    private ModuleRegistry() {
    }

    /**
     * Each call passes a Class object, so no module constructor runs here. The registry receives
     * the classes in exactly the order written below, and a module left out of this list is not
     * offered to it by this method.
     */
    public static void registerModules(ModuleRegistry2 registry, ToggleRouter toggleRouter) {
        // new enrollment
        registry.register(NewEnrollmentModule.class);
        // The other new-enrollment modules follow the first one, all from the newenrollment.module
        // package.
        registry.register(NewEnrollmentApiModule.class);
        registry.register(NewEnrollmentPolicyModule.class);
        registry.register(NewEnrollmentStorageModule.class);
        // From here the list moves to general agent modules from many packages.
        registry.register(MessageBusModule.class);
        registry.register(AgentModule.class);
        registry.register(BootstrapModule.class);
        // MobiscanCoreModule comes from the mobiscan module package, while MobiscanModule from its
        // parent package is registered further down, beside the event module.
        registry.register(MobiscanCoreModule.class);
        registry.register(SettingsModule.class);
        registry.register(McSetupFinderModule.class);
        registry.register(SafetyNetBaseModule.class);
        // These three entries come from the ssl package outside mobicontrol; the COPE managed
        // device root certificate module is registered next to the general root certificate
        // module.
        registry.register(SslModule.class);
        registry.register(RootCertificateModule.class);
        registry.register(CopeManagedDeviceRootCertificateModule.class);
        registry.register(NetworkModule.class);
        registry.register(ServiceModule.class);
        registry.register(net.quaritor.mobicontrol.CommMessageHandlersModule.class);
        registry.register(CopeManagedDeviceCommunicationModule.class);
        // CommGeneralRequestModule and ConnectionSettingsModule further down come from the comm
        // communication module package, not from mobicontrol.
        registry.register(CommGeneralRequestModule.class);
        registry.register(ApplicationModule.class);
        registry.register(JavaShieldModule.class);
        registry.register(AgentConfigurationModule.class);
        registry.register(GenericApplicationInstallationInfoManagerModule.class);
        registry.register(EnrollmentJavaModule.class);
        registry.register(ConfigurationModule.class);
        registry.register(AdminModule.class);
        registry.register(EventModule.class);
        registry.register(MobiscanModule.class);
        // Four script modules are registered together: executor, command, handler and core.
        registry.register(ScriptExecutorModule.class);
        registry.register(ScriptCommandModule.class);
        registry.register(ScriptHandlerModule.class);
        registry.register(ScriptCoreModule.class);
        registry.register(MacroModule.class);
        registry.register(StorageModule.class);
        registry.register(ConnectionSettingsModule.class);
        registry.register(FeatureToggleModule.class);
        registry.register(net.quaritor.mobicontrol.geofence.GeofenceModule.class);
        registry.register(BaseCopeModule.class);
        registry.register(AgentConfigurationAccessModule.class);
        registry.register(ManagedApplicationControlJavaModule.class);
        // Registered next to ManagedApplicationControlJavaModule from the same appcontrol package,
        // which also supplies GenericApplicationInstallationInfoManagerModule earlier in the list.
        registry.register(net.quaritor.mobicontrol.appcontrol.GenericApplicationManagerModule.class);
        registry.register(SharedDeviceModule.class);
        registry.register(FeatureHandlerModule.class);
        registry.register(PolicyModule.class);
        registry.register(ScheduleModule.class);
        registry.register(NotificationModule.class);
        registry.register(UiJavaModule.class);
        // The progress and auth dialog modules from modaldialog close the general section before
        // the per-package variants begin.
        registry.register(net.quaritor.mobicontrol.modaldialog.ProgressDialogModule.class);
        registry.register(net.quaritor.mobicontrol.modaldialog.AuthDialogModule.class);
        // The core modules of these packages, one or more variants per id.
        registry.register(AdvancedSettingsModule.class);
        // Two AFW COPE advanced settings modules, one for the managed device and one for the
        // managed profile, follow the base advanced settings module.
        registry.register(net.quaritor.mobicontrol.advancedsettings.AfwCopeManagedDeviceModule.class);
        registry.register(net.quaritor.mobicontrol.advancedsettings.AfwCopeManagedProfileModule.class);
        registry.register(AgentIconStateModule.class);
        registry.register(AgentInfoRetrieverModule.class);
        registry.register(SamsungAgentModule.class);
        registry.register(SoundManagerModule.class);
        registry.register(EnvironmentModule.class);
        // Five locale modules: LocaleModule followed by the Plus, Motorola, Zebra and stub ones.
        // All five are registered, and none is filtered out here.
        registry.register(LocaleModule.class);
        registry.register(PlusLocaleModule.class);
        registry.register(MotorolaLocaleModule.class);
        registry.register(ZebraLocaleModule.class);
        registry.register(StubLocaleModule.class);
        // The three mobile-settings modules. Generic is flagged enabled with patch 20, Legacy is
        // flagged enabled with minor 21, and Plus50 requires platform permissions with minor 21.
        // All three use the name mobile-settings and bind MobileSettingsManager as a singleton.
        registry.register(GenericMobileSettingsModule.class);
        registry.register(LegacyMobileSettingsModule.class);
        // A further mobile-settings variant would need to be registered here beside these three to
        // reach the registry.
        registry.register(Plus50MobileSettingsModule.class);
        // BaseSecureSettingsModule comes before five secure settings variants: Generic, Generic60,
        // PlusMdm40, PlusMdm42 and AndroidPlus116.
        registry.register(net.quaritor.mobicontrol.settings.BaseSecureSettingsModule.class);
        registry.register(GenericSecureSettingsModule.class);
        registry.register(Generic60SecureSettingsModule.class);
        registry.register(PlusMdm40SecureSettingsModule.class);
        registry.register(PlusMdm42SecureSettingsModule.class);
        registry.register(AndroidPlus116SecureSettingsModule.class);
        // SettingsBackupModule, also from the settings package, is registered after the secure
        // settings variants.
        registry.register(SettingsBackupModule.class);
        // StorageHelperModule leads MotorolaStorageModule, ZebraEmdkStorageModule,
        // ZebraMx321StorageModule and ZebraPlusStorageModule, all from the storage package.
        registry.register(StorageHelperModule.class);
        registry.register(MotorolaStorageModule.class);
        registry.register(ZebraEmdkStorageModule.class);
        registry.register(ZebraMx321StorageModule.class);
        registry.register(ZebraPlusStorageModule.class);
        // Modules nothing registered whose bindings a generic device needs.
        registry.register(net.quaritor.mobicontrol.hardware.HardwareModule2.class);
        // The telephony info module and two decorator modules follow HardwareModule2, all from the
        // hardware package.
        registry.register(net.quaritor.mobicontrol.hardware.TelephonyInfoModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.CellInfoDecoratorModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.TelephonyDecoratorBaseModule.class);
        registry.register(net.quaritor.mobicontrol.permission.PermissionControlModule.class);
        // The plain message box module; CopeMessageBoxModule from the same package is registered
        // in the COPE group at the end.
        registry.register(net.quaritor.mobicontrol.messagebox.MessageBoxModule.class);
        registry.register(net.quaritor.mobicontrol.debugreport.DebugReportModule.class);
        // Both the generic and the plain package installer modules are registered.
        registry.register(net.quaritor.mobicontrol.packager.GenericPackageInstallerModule.class);
        registry.register(net.quaritor.mobicontrol.packager.PackageInstallerModule.class);
        // The permission modules: base, extended, fallback, legacy and managed profile, followed
        // by the notification access group and the usage stats group.
        registry.register(net.quaritor.mobicontrol.permission.modules.BasePermissionModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.ExtendedPermissionModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.FallbackPermissionModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.LegacyPermissionModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.ManagedProfilePermissionModule.class);
        // Notification access is registered with a fallback module and a notification listener
        // module.
        registry.register(net.quaritor.mobicontrol.permission.modules.notificationaccess.NotificationAccessModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.notificationaccess.NotificationAccessFallbackModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.notificationaccess.NotificationListenerModule.class);
        // Four usage stats modules come from the usagestats package (fallback, access, annotated
        // and Samsung), then three more from the permission modules package itself.
        registry.register(net.quaritor.mobicontrol.permission.modules.usagestats.UsageStatsFallbackModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.usagestats.UsageStatsAccessModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.usagestats.AnnotatedUsageStatsModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.usagestats.SamsungUsageStatsModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.UsageStatsModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.OverrideUsageStatsModule.class);
        registry.register(net.quaritor.mobicontrol.permission.modules.UsageStatsPermissionModule.class);
        // Four reporting binding sets: generic, base, AFW and COPE profile.
        registry.register(net.quaritor.mobicontrol.featurereport.GenericReportingBindings.class);
        registry.register(net.quaritor.mobicontrol.featurereport.ReportingBindings.class);
        registry.register(net.quaritor.mobicontrol.featurereport.AfwReportingBindings.class);
        registry.register(net.quaritor.mobicontrol.featurereport.CopeProfileReportingBindings.class);
        // EnrollmentModule is a separate entry from EnrollmentJavaModule, which is registered
        // earlier from the same enrollment package.
        registry.register(net.quaritor.mobicontrol.enrollment.EnrollmentModule.class);
        registry.register(net.quaritor.mobicontrol.bundleid.BundleIdModule.class);
        // The COPE modules: device owner side (cope, message box, debug report) and work profile side
        // (cope, comm, debug report); they load only on devices in those modes (see their annotations).
        registry.register(net.quaritor.mobicontrol.cope.CopeManagedDeviceModule.class);
        // CopeManagedDeviceModule28 is registered as a separate entry right after
        // CopeManagedDeviceModule.
        registry.register(net.quaritor.mobicontrol.cope.CopeManagedDeviceModule28.class);
        registry.register(net.quaritor.mobicontrol.cope.CopeManagedProfileModule.class);
        registry.register(net.quaritor.mobicontrol.cope.CopeAfwProfileModule.class);
        registry.register(net.quaritor.mobicontrol.cope.CopeManagedProfileCommModule.class);
        registry.register(net.quaritor.mobicontrol.messagebox.CopeMessageBoxModule.class);
        registry.register(net.quaritor.mobicontrol.debugreport.DebugReportAfwCopeDeviceModule.class);
        registry.register(net.quaritor.mobicontrol.debugreport.DebugReportCopeProfileModule.class);
    }
}
