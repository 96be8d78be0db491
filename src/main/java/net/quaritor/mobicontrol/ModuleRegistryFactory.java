/*
 * Fills a ModuleRegistry2 with Guice module classes, one register call per class literal, for two
 * kinds of registry: the full agent set and a small splash-screen set. The agent path runs
 * registerModules, which walks a long fixed list and calls six private helpers part-way through,
 * then appends a seven-class lockdown group that the splash-screen path also uses, and finally
 * passes the same registry and ToggleRouter to ModuleRegistry.registerModules. The splash-screen
 * path registers only a two-class splash group plus that shared lockdown group. The one shared
 * state is a static Iterable set through setExtraModules and read while registerModules runs, so
 * it has to be set before that call to be included. Many classes here share a simple name across
 * packages, so the imports decide which class each bare name means, and the rest are written with
 * their full package. No module is instantiated or configured in this class; only Class objects
 * are handed on.
 */
package net.quaritor.mobicontrol;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.admin.Afw60CertifiedDeviceAdminModule;
import net.quaritor.mobicontrol.admin.Afw70ManagedDeviceDeviceAdminModule;
import net.quaritor.mobicontrol.admin.Afw80ManagedDeviceDeviceAdminModule;
import net.quaritor.mobicontrol.admin.Afw80ManagedProfileDeviceAdminModule;
import net.quaritor.mobicontrol.admin.AfwCertifiedDeviceAdminModule;
import net.quaritor.mobicontrol.admin.AfwManagedDeviceDeviceAdminLifecycleModule;
import net.quaritor.mobicontrol.admin.AmazonDeviceAdminModule;
import net.quaritor.mobicontrol.admin.Android50DevicePolicyManagerHandlerModule;
import net.quaritor.mobicontrol.admin.Android90DevicePolicyManagerHandlerModule;
import net.quaritor.mobicontrol.admin.DevicePolicyManagerHandlerModule;
import net.quaritor.mobicontrol.admin.GenericDeviceAdminModule;
import net.quaritor.mobicontrol.admin.HuaweiDeviceAdminModule;
import net.quaritor.mobicontrol.admin.LgDeviceAdminModule;
import net.quaritor.mobicontrol.admin.LgPlus40DeviceAdminLifecycleModule;
import net.quaritor.mobicontrol.admin.Plus40DeviceAdminLifecycleModule;
import net.quaritor.mobicontrol.admin.SamsungKnox30DeviceAdminModule;
import net.quaritor.mobicontrol.admin.SamsungMdmV3DeviceAdminLifecycleModule;
import net.quaritor.mobicontrol.admin.SamsungMdmV3DeviceAdminModule;
import net.quaritor.mobicontrol.admin.SonyDeviceAdminLifecycleModule;
import net.quaritor.mobicontrol.admin.SonyDeviceAdminModule;
import net.quaritor.mobicontrol.alphakilo.IndiaModule;
import net.quaritor.mobicontrol.certificate.BravoCharlieModule;
import net.quaritor.mobicontrol.certificate.CertKeystoreModule;
import net.quaritor.mobicontrol.certificate.CharlieNovemberModule;
import net.quaritor.mobicontrol.certificate.CharlieOscarModule;
import net.quaritor.mobicontrol.certificate.CharlieRomeoModule;
import net.quaritor.mobicontrol.certificate.CharlieSierraModule;
import net.quaritor.mobicontrol.certificate.DeltaAlphaModule;
import net.quaritor.mobicontrol.certificate.CertInstallerModule;
import net.quaritor.mobicontrol.certificate.ZebraEmdkKeystoreModule;
import net.quaritor.mobicontrol.certificate.ZebraMx321KeystoreModule;
import net.quaritor.mobicontrol.certificate.WhiskeyModule;
import net.quaritor.mobicontrol.appcontrol.Afw100ManagedProfileApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.Afw60ManagedDeviceApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.Afw90ManagedDeviceApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.AfwApplicationManagerModule;
import net.quaritor.mobicontrol.appcontrol.AfwManagedDeviceApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.AfwManagedDeviceSotiAndroidPlus113ApplicationControlManagerModule;
import net.quaritor.mobicontrol.appcontrol.AfwManagedDeviceSotiAndroidPlus115ApplicationControlManagerModule;
import net.quaritor.mobicontrol.appcontrol.AfwManagedProfileApplicationContainerModule;
import net.quaritor.mobicontrol.appcontrol.AfwManagedProfileApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.AmazonApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.Cope100ManagedProfileApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.CopeManagedDeviceApplicationContainerModule;
import net.quaritor.mobicontrol.appcontrol.CopeManagedProfileApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.DefaultApplicationContainerModule;
import net.quaritor.mobicontrol.appcontrol.DefaultPlusPackageManagerAdapterModule;
import net.quaritor.mobicontrol.appcontrol.GarminApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.Generic40ForegroundComponentModule;
import net.quaritor.mobicontrol.appcontrol.Generic40LockScreenModule;
import net.quaritor.mobicontrol.appcontrol.Generic44wLockScreenModule;
import net.quaritor.mobicontrol.appcontrol.Generic50ForegroundComponentModule;
import net.quaritor.mobicontrol.appcontrol.GenericApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.GenericPackageManagerAdapterModule;
import net.quaritor.mobicontrol.appcontrol.HoneywellNeverBlockListModule;
import net.quaritor.mobicontrol.appcontrol.HuaweiApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.KyoceraApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.Kyoceraps50ApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.KyocerapsApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.LgApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.LgLollipopApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.LgMdmV621ApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.Motorola50ApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.MotorolaApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.MotorolaPackageManagerAdapterModule;
import net.quaritor.mobicontrol.appcontrol.NougatNeverBlockListModule;
import net.quaritor.mobicontrol.appcontrol.OsNeverBlockListModule;
import net.quaritor.mobicontrol.appcontrol.PhreesiaNeverBlockListModule;
import net.quaritor.mobicontrol.appcontrol.Plus50ApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.Plus71PackageManagerAdapterModule;
import net.quaritor.mobicontrol.appcontrol.Plus90PackageManagerAdapterModule;
import net.quaritor.mobicontrol.appcontrol.PlusApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.SamsungApplicationDataBackupModule;
import net.quaritor.mobicontrol.appcontrol.SamsungApplicationInstallationInfoManagerModule;
import net.quaritor.mobicontrol.appcontrol.SamsungApplicationManagerModule;
import net.quaritor.mobicontrol.appcontrol.SamsungKnox20ApplicationContainerModule;
import net.quaritor.mobicontrol.appcontrol.SamsungKnoxApplicationContainerModule;
import net.quaritor.mobicontrol.appcontrol.SamsungMdmV3ApplicationManagementModule;
import net.quaritor.mobicontrol.appcontrol.SamsungMdmV3LauncherControlModule;
import net.quaritor.mobicontrol.appcontrol.SamsungMdmV5ApplicationManagementModule;
import net.quaritor.mobicontrol.appcontrol.SonyApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.SonyMdmV71ApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.VendorNeverBlockListModule;
import net.quaritor.mobicontrol.appcontrol.Zebra50ApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.Zebra70ApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.ZebraApplicationControlModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.AfwElmManualBlacklistProcessorModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.AfwSamsungManualBlacklistCommandModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.Amazon50ManualBlacklistProcessorModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.Generic50PollingTimerManualBlacklistModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.Kyocera50ManualBlacklistProcessorModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.ManualBlacklistCommandModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.Plus50ManualBlacklistProcessorModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.PollingManualBlacklistProcessorModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.PollingTimerManualBlacklistModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.SamsungManualBlacklistCommandModule;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.SamsungMdmV5ManualBlacklistProcessorModule;
import net.quaritor.mobicontrol.auth.AdminModeModule;
import net.quaritor.mobicontrol.auth.Afw60ManagedDeviceAuthModule;
import net.quaritor.mobicontrol.auth.Afw70ManagedProfileActivePasswordSufficiencyCheckerModule;
import net.quaritor.mobicontrol.auth.Afw70ManagedProfileAuthModule;
import net.quaritor.mobicontrol.auth.Afw70ManagedProfilePasswordExpirationModule;
import net.quaritor.mobicontrol.auth.Afw70ManagedProfilePasswordPolicyModule;
import net.quaritor.mobicontrol.auth.Afw80ManagedDeviceAuthModule;
import net.quaritor.mobicontrol.auth.Afw80ManagedDeviceResetPassCodeServiceModule;
import net.quaritor.mobicontrol.auth.Afw80ManagedProfileAuthModule;
import net.quaritor.mobicontrol.auth.Afw80ManagedProfilePassCodeModule;
import net.quaritor.mobicontrol.auth.Afw80ManagedProfileResetPassCodeServiceModule;
import net.quaritor.mobicontrol.auth.Afw81OnlyManagedProfileActivePasswordSufficiencyCheckerModule;
import net.quaritor.mobicontrol.auth.Afw81OnlyManagedProfilePasswordPolicyModule;
import net.quaritor.mobicontrol.auth.AfwCertifiedBaseAuthModule;
import net.quaritor.mobicontrol.auth.AfwManagedDevicePassCodeModule;
import net.quaritor.mobicontrol.auth.AfwManagedProfilePassCodeModule;
import net.quaritor.mobicontrol.auth.AfwManagedProfileResetPassCodeServiceModule;
import net.quaritor.mobicontrol.auth.Android70PassCodeModule;
import net.quaritor.mobicontrol.auth.Android81OnlyPasswordPolicyModule;
import net.quaritor.mobicontrol.auth.Cope80ManagedProfileAdminModeModule;
import net.quaritor.mobicontrol.auth.DefaultPassCodeModule;
import net.quaritor.mobicontrol.auth.Enterprise30MdmAuthModule;
import net.quaritor.mobicontrol.auth.Enterprise40MdmAuthModule;
import net.quaritor.mobicontrol.auth.Enterprise60MdmAuthModule;
import net.quaritor.mobicontrol.auth.Generic81OnlyActivePasswordSufficiencyCheckerModule;
import net.quaritor.mobicontrol.auth.GenericActivePasswordSufficiencyCheckerModule;
import net.quaritor.mobicontrol.auth.GenericAuthModule;
import net.quaritor.mobicontrol.auth.GenericAuthPasswordPolicyModule;
import net.quaritor.mobicontrol.auth.GenericResetPassCodeServiceModule;
import net.quaritor.mobicontrol.auth.PasswordExpirationModule;
import net.quaritor.mobicontrol.auth.PasswordPolicyPreferenceModule;
import net.quaritor.mobicontrol.auth.PasswordQualityModule;
import net.quaritor.mobicontrol.auth.SamsungCoreMdmV57PieModule;
import net.quaritor.mobicontrol.auth.SamsungMdmV4AuthModule;
import net.quaritor.mobicontrol.auth.SamsungMdmV4LollipopAuthModule;
import net.quaritor.mobicontrol.auth.SamsungNougatMdm5PassCodeModule;
import net.quaritor.mobicontrol.auth.SamsungNougatMdm5ResetPassCodeServiceModule;
import net.quaritor.mobicontrol.auth.SamsungPieResetPassCodeServiceModule;
import net.quaritor.mobicontrol.auth.UrovoMdmPassCodeModule;
import net.quaritor.mobicontrol.auth.UrovoMdmResetPassCodeServiceModule;
import net.quaritor.mobicontrol.contentlibrary.ContentManagementModule;
import net.quaritor.mobicontrol.contentlibrary.ContentManagementModule24;
import net.quaritor.mobicontrol.debugreport.DebugReportSotiModule;
import net.quaritor.mobicontrol.bravofoxtrot.AlphaGolfModule;
import net.quaritor.mobicontrol.bravofoxtrot.AlphaIndiaModule;
import net.quaritor.mobicontrol.bravofoxtrot.AlphaJuliettModule;
import net.quaritor.mobicontrol.bravofoxtrot.AlphaUniformModule;
import net.quaritor.mobicontrol.bravofoxtrot.AlphaVictorModule;
import net.quaritor.mobicontrol.bravofoxtrot.AlphaWhiskeyModule;
import net.quaritor.mobicontrol.bravofoxtrot.TangoModule;
import net.quaritor.mobicontrol.bravofoxtrot.UniformModule;
import net.quaritor.mobicontrol.core.Android50Module;
import net.quaritor.mobicontrol.core.Android90Module;
import net.quaritor.mobicontrol.core.AndroidModule;
import net.quaritor.mobicontrol.core.StrictModeModule;
import net.quaritor.mobicontrol.datacollection.AlphaCharlieModule;
import net.quaritor.mobicontrol.device.AlphaRomeoModule;
import net.quaritor.mobicontrol.device.BravoDeltaModule;
import net.quaritor.mobicontrol.device.BravoKiloModule;
import net.quaritor.mobicontrol.device.BaseDeviceModule2;
import net.quaritor.mobicontrol.device.DeviceShutdownModule;
import net.quaritor.mobicontrol.device.DeviceModule;
import net.quaritor.mobicontrol.device.ActionShutdownModule;
import net.quaritor.mobicontrol.device.WipeManagerModule;
import net.quaritor.mobicontrol.device.PostDeviceWipeModule2;
import net.quaritor.mobicontrol.device.CharlieMikeModule;
import net.quaritor.mobicontrol.device.DeltaCharlieModule;
import net.quaritor.mobicontrol.device.DeltaEchoModule;
import net.quaritor.mobicontrol.device.DeltaMikeModule;
import net.quaritor.mobicontrol.device.DeltaNovemberModule;
import net.quaritor.mobicontrol.device.DeltaQuebecModule;
import net.quaritor.mobicontrol.device.EchoGolfModule;
import net.quaritor.mobicontrol.device.EchoHotelModule;
import net.quaritor.mobicontrol.device.EchoIndiaModule;
import net.quaritor.mobicontrol.device.EchoKiloModule;
import net.quaritor.mobicontrol.device.EchoLimaModule;
import net.quaritor.mobicontrol.device.EchoMikeModule;
import net.quaritor.mobicontrol.device.VictorModule;
import net.quaritor.mobicontrol.modules.ModuleRegistry;
import net.quaritor.mobicontrol.modules.ModuleRegistry2;
import net.quaritor.mobicontrol.connectivity.AlphaHotelModule;
import net.quaritor.mobicontrol.permission.YankeeModule;
import net.quaritor.mobicontrol.echoquebec.BravoBravoModule;
import net.quaritor.mobicontrol.echoquebec.DeltaTangoModule;
import net.quaritor.mobicontrol.echoquebec.RomeoModule;
import net.quaritor.mobicontrol.featurecontrol.AlphaQuebecModule;
import net.quaritor.mobicontrol.featurecontrol.AlphaYankeeModule;
import net.quaritor.mobicontrol.featurecontrol.BravoIndiaModule;
import net.quaritor.mobicontrol.featurecontrol.BravoLimaModule;
import net.quaritor.mobicontrol.featurecontrol.BravoMikeModule;
import net.quaritor.mobicontrol.featurecontrol.BravoNovemberModule;
import net.quaritor.mobicontrol.featurecontrol.BravoOscarModule;
import net.quaritor.mobicontrol.featurecontrol.CharlieLimaModule;
import net.quaritor.mobicontrol.featurecontrol.FeatureControlModule;
import net.quaritor.mobicontrol.featurecontrol.DisableScreenCaptureModule;
import net.quaritor.mobicontrol.featurecontrol.DisableUsbMediaPlayerModule;
import net.quaritor.mobicontrol.featurecontrol.FeatureControlBaseModule;
import net.quaritor.mobicontrol.featurecontrol.FeatureControlModule2;
import net.quaritor.mobicontrol.featurecontrol.RestrictionMessageModule;
import net.quaritor.mobicontrol.featurecontrol.DisableAgentRemoveSettingsModule;
import net.quaritor.mobicontrol.featurecontrol.FeatureControlCollectionModule;
import net.quaritor.mobicontrol.featurecontrol.EnableForegroundServiceModule;
import net.quaritor.mobicontrol.featurecontrol.DisableAgentRemoveModule;
import net.quaritor.mobicontrol.featurecontrol.EchoQuebecModule;
import net.quaritor.mobicontrol.featurecontrol.EchoRomeoModule;
import net.quaritor.mobicontrol.featurecontrol.EchoSierraModule;
import net.quaritor.mobicontrol.featurecontrol.EchoTangoModule;
import net.quaritor.mobicontrol.featurecontrol.EchoUniformModule;
import net.quaritor.mobicontrol.featurecontrol.EchoVictorModule;
import net.quaritor.mobicontrol.featurecontrol.EchoWhiskeyModule;
import net.quaritor.mobicontrol.featurecontrol.EchoXrayModule;
import net.quaritor.mobicontrol.featurecontrol.EchoYankeeModule;
import net.quaritor.mobicontrol.featurecontrol.EchoZuluModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotAlphaModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotBravoModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotCharlieModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotDeltaModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotEchoModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotFoxtrotModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotGolfModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotHotelModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotIndiaModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotKiloModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotQuebecModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotRomeoModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotSierraModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotUniformModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotWhiskeyModule;
import net.quaritor.mobicontrol.featurecontrol.FoxtrotXrayModule;
import net.quaritor.mobicontrol.featurecontrol.GolfBravoModule;
import net.quaritor.mobicontrol.featurecontrol.GolfDeltaModule;
import net.quaritor.mobicontrol.featurecontrol.GolfLimaModule;
import net.quaritor.mobicontrol.featurecontrol.GolfPapaModule;
import net.quaritor.mobicontrol.featurecontrol.GolfXrayModule;
import net.quaritor.mobicontrol.featurecontrol.GolfYankeeModule;
import net.quaritor.mobicontrol.featurecontrol.HotelFoxtrotModule;
import net.quaritor.mobicontrol.featurecontrol.HotelRomeoModule;
import net.quaritor.mobicontrol.featurecontrol.HotelTangoModule;
import net.quaritor.mobicontrol.featurecontrol.HotelVictorModule;
import net.quaritor.mobicontrol.featurecontrol.HotelYankeeModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaDeltaModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaKiloModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaMikeModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaSierraModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaTangoModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaUniformModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaWhiskeyModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaXrayModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaYankeeModule;
import net.quaritor.mobicontrol.featurecontrol.IndiaZuluModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettAlphaModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettBravoModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettCharlieModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettDeltaModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettEchoModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettFoxtrotModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettGolfModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettHotelModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettIndiaModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettJuliettModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettKiloModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettOscarModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettPapaModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettQuebecModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettRomeoModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettSierraModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettTangoModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettWhiskeyModule;
import net.quaritor.mobicontrol.featurecontrol.JuliettXrayModule;
import net.quaritor.mobicontrol.featurecontrol.KiloBravoModule;
import net.quaritor.mobicontrol.featurecontrol.KiloCharlieModule;
import net.quaritor.mobicontrol.featurecontrol.KiloDeltaModule;
import net.quaritor.mobicontrol.featurecontrol.KiloEchoModule;
import net.quaritor.mobicontrol.featurecontrol.KiloFoxtrotModule;
import net.quaritor.mobicontrol.featurecontrol.KiloGolfModule;
import net.quaritor.mobicontrol.featurecontrol.KiloHotelModule;
import net.quaritor.mobicontrol.featurecontrol.KiloIndiaModule;
import net.quaritor.mobicontrol.featurecontrol.KiloJuliettModule;
import net.quaritor.mobicontrol.featurecontrol.KiloKiloModule;
import net.quaritor.mobicontrol.featurecontrol.KiloLimaModule;
import net.quaritor.mobicontrol.featurecontrol.KiloMikeModule;
import net.quaritor.mobicontrol.featurecontrol.KiloNovemberModule;
import net.quaritor.mobicontrol.featurecontrol.KiloOscarModule;
import net.quaritor.mobicontrol.featurecontrol.KiloPapaModule;
import net.quaritor.mobicontrol.featurecontrol.KiloQuebecModule;
import net.quaritor.mobicontrol.featurecontrol.KiloRomeoModule;
import net.quaritor.mobicontrol.featurecontrol.KiloSierraModule;
import net.quaritor.mobicontrol.featurecontrol.KiloTangoModule;
import net.quaritor.mobicontrol.featurecontrol.KiloUniformModule;
import net.quaritor.mobicontrol.featurecontrol.KiloVictorModule;
import net.quaritor.mobicontrol.featurecontrol.KiloWhiskeyModule;
import net.quaritor.mobicontrol.featurecontrol.KiloXrayModule;
import net.quaritor.mobicontrol.featurecontrol.KiloYankeeModule;
import net.quaritor.mobicontrol.featurecontrol.KiloZuluModule;
import net.quaritor.mobicontrol.featurecontrol.LimaAlphaModule;
import net.quaritor.mobicontrol.featurecontrol.LimaBravoModule;
import net.quaritor.mobicontrol.featurecontrol.LimaCharlieModule;
import net.quaritor.mobicontrol.featurecontrol.LimaDeltaModule;
import net.quaritor.mobicontrol.featurecontrol.LimaEchoModule;
import net.quaritor.mobicontrol.featurecontrol.LimaFoxtrotModule;
import net.quaritor.mobicontrol.featurecontrol.LimaGolfModule;
import net.quaritor.mobicontrol.featurecontrol.LimaHotelModule;
import net.quaritor.mobicontrol.featurecontrol.LimaIndiaModule;
import net.quaritor.mobicontrol.featurecontrol.LimaJuliettModule;
import net.quaritor.mobicontrol.featurecontrol.LimaKiloModule;
import net.quaritor.mobicontrol.featurecontrol.LimaLimaModule;
import net.quaritor.mobicontrol.featurecontrol.LimaMikeModule;
import net.quaritor.mobicontrol.featurecontrol.LimaNovemberModule;
import net.quaritor.mobicontrol.featurecontrol.LimaOscarModule;
import net.quaritor.mobicontrol.featurecontrol.LimaPapaModule;
import net.quaritor.mobicontrol.featurecontrol.LimaQuebecModule;
import net.quaritor.mobicontrol.featurecontrol.LimaRomeoModule;
import net.quaritor.mobicontrol.featurecontrol.LimaSierraModule;
import net.quaritor.mobicontrol.featurecontrol.LimaXrayModule;
import net.quaritor.mobicontrol.featurecontrol.LimaYankeeModule;
import net.quaritor.mobicontrol.featurecontrol.LimaZuluModule;
import net.quaritor.mobicontrol.featurecontrol.MikeAlphaModule;
import net.quaritor.mobicontrol.featurecontrol.MikeBravoModule;
import net.quaritor.mobicontrol.featurecontrol.MikeCharlieModule;
import net.quaritor.mobicontrol.featurecontrol.MikeDeltaModule;
import net.quaritor.mobicontrol.featurecontrol.MikeEchoModule;
import net.quaritor.mobicontrol.featurecontrol.MikeFoxtrotModule;
import net.quaritor.mobicontrol.featurecontrol.MikeGolfModule;
import net.quaritor.mobicontrol.featurecontrol.MikeHotelModule;
import net.quaritor.mobicontrol.featurecontrol.MikeIndiaModule;
import net.quaritor.mobicontrol.featurecontrol.MikeJuliettModule;
import net.quaritor.mobicontrol.featurecontrol.MikeKiloModule;
import net.quaritor.mobicontrol.featurecontrol.MikeLimaModule;
import net.quaritor.mobicontrol.featurecontrol.MikeMikeModule;
import net.quaritor.mobicontrol.featurecontrol.MikeRomeoModule;
import net.quaritor.mobicontrol.featurecontrol.MikeSierraModule;
import net.quaritor.mobicontrol.featurecontrol.MikeTangoModule;
import net.quaritor.mobicontrol.featurecontrol.MikeUniformModule;
import net.quaritor.mobicontrol.featurecontrol.MikeVictorModule;
import net.quaritor.mobicontrol.featurecontrol.MikeWhiskeyModule;
import net.quaritor.mobicontrol.knox.SamsungKnox10ContainerManagerModule;
import net.quaritor.mobicontrol.knox.SamsungKnox22Module;
import net.quaritor.mobicontrol.knox.SamsungKnox2Module;
import net.quaritor.mobicontrol.knox.SamsungKnox33ContainerManagerModule;
import net.quaritor.mobicontrol.knox.SamsungKnoxLegacyModule;
import net.quaritor.mobicontrol.knox.SamsungKnoxModule;
import net.quaritor.mobicontrol.knox.SamsungKnoxTransitionalContainerManagerModule;
import net.quaritor.mobicontrol.knox.attestation.SamsungKnoxAttestationModule;
import net.quaritor.mobicontrol.knox.auditlog.SamsungKnoxAuditLogModule;
import net.quaritor.mobicontrol.knox.billing.SamsungKnoxSplitBillingModule;
import net.quaritor.mobicontrol.knox.browser.SamsungKnoxBrowserPolicyModule;
import net.quaritor.mobicontrol.knox.comm.SamsungKnoxGeneralRequestModule;
import net.quaritor.mobicontrol.knox.custom.SamsungMdm55CustomModule;
import net.quaritor.mobicontrol.knox.integrity.SamsungKnoxIntegrityModule;
import net.quaritor.mobicontrol.knox.smartcard.SamsungKnoxCacEmailModule;
import net.quaritor.mobicontrol.knox.smartcard.SamsungKnoxCacModule;
import net.quaritor.mobicontrol.knox.sso.SamsungKnox20SsoModule;
import net.quaritor.mobicontrol.knox.sso.SamsungKnoxSsoModule;
import net.quaritor.mobicontrol.license.AfwSamsungLicenseModule;
import net.quaritor.mobicontrol.license.SamsungElmCompatibilityModule;
import net.quaritor.mobicontrol.license.SamsungLicenseModule;
import net.quaritor.mobicontrol.license.SamsungMdm401LicenseModule;
import net.quaritor.mobicontrol.lockdown.AmazonLockdownModule;
import net.quaritor.mobicontrol.lockdown.AlphaSierraModule;
import net.quaritor.mobicontrol.lockdown.BravoAlphaModule;
import net.quaritor.mobicontrol.lockdown.BravoHotelModule;
import net.quaritor.mobicontrol.lockdown.BaseBlockList;
import net.quaritor.mobicontrol.lockdown.BravoRomeoModule;
import net.quaritor.mobicontrol.lockdown.BravoTangoModule;
import net.quaritor.mobicontrol.lockdown.CharlieEchoModule;
import net.quaritor.mobicontrol.lockdown.CharlieHotelModule;
import net.quaritor.mobicontrol.lockdown.CharlieIndiaModule;
import net.quaritor.mobicontrol.lockdown.CharlieJuliettModule;
import net.quaritor.mobicontrol.lockdown.CharlieQuebecModule;
import net.quaritor.mobicontrol.lockdown.CharlieWhiskeyModule;
import net.quaritor.mobicontrol.lockdown.CharlieYankeeModule;
import net.quaritor.mobicontrol.lockdown.DeltaBravoModule;
import net.quaritor.mobicontrol.lockdown.DeltaDeltaModule;
import net.quaritor.mobicontrol.lockdown.DeltaFoxtrotModule;
import net.quaritor.mobicontrol.lockdown.DeltaGolfModule;
import net.quaritor.mobicontrol.lockdown.DeltaIndiaModule;
import net.quaritor.mobicontrol.lockdown.EchoCharlieModule;
import net.quaritor.mobicontrol.lockdown.EchoFoxtrotModule;
import net.quaritor.mobicontrol.lockdown.EchoJuliettModule;
import net.quaritor.mobicontrol.lockdown.EchoNovemberModule;
import net.quaritor.mobicontrol.lockdown.FoxtrotJuliettModule;
import net.quaritor.mobicontrol.lockdown.FoxtrotLimaModule;
import net.quaritor.mobicontrol.lockdown.FoxtrotMikeModule;
import net.quaritor.mobicontrol.lockdown.FoxtrotNovemberModule;
import net.quaritor.mobicontrol.lockdown.FoxtrotPapaModule;
import net.quaritor.mobicontrol.lockdown.FoxtrotTangoModule;
import net.quaritor.mobicontrol.lockdown.FoxtrotZuluModule;
import net.quaritor.mobicontrol.lockdown.GolfAlphaModule;
import net.quaritor.mobicontrol.lockdown.GolfHotelModule;
import net.quaritor.mobicontrol.lockdown.kiosk.SplashScreenModule;
import net.quaritor.mobicontrol.lockdown.kiosk.AlphaLimaModule;
import net.quaritor.mobicontrol.lockdown.kiosk.AlphaMikeModule;
import net.quaritor.mobicontrol.lockdown.kiosk.AlphaNovemberModule;
import net.quaritor.mobicontrol.lockdown.kiosk.AlphaOscarModule;
import net.quaritor.mobicontrol.mdm.LicenseModule;
import net.quaritor.mobicontrol.mdm.SonyMdmModule;
import net.quaritor.mobicontrol.newenrollment.delta.JuliettModule;
import net.quaritor.mobicontrol.newenrollment.delta.KiloModule;
import net.quaritor.mobicontrol.packager.LimaModule;
import net.quaritor.mobicontrol.packager.SierraModule;
import net.quaritor.mobicontrol.phone.CallPolicy90Module;
import net.quaritor.mobicontrol.phone.CallPolicyModule;
import net.quaritor.mobicontrol.phone.CallRestrictionModule;
import net.quaritor.mobicontrol.phone.Enterprise100CallPolicyModule;
import net.quaritor.mobicontrol.phone.SamsungCallRestrictionModule;
import net.quaritor.mobicontrol.phone.SamsungMdmV2PhoneRestrictionsModule;
import net.quaritor.mobicontrol.remotecontrol.ProcessStats90Module;
import net.quaritor.mobicontrol.script.AlphaAlphaModule;
import net.quaritor.mobicontrol.script.SonyScriptModule;
import net.quaritor.mobicontrol.script.SotiScriptModule;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjectModule;
import net.quaritor.mobicontrol.script.OscarModule;
import net.quaritor.mobicontrol.script.PapaModule;
import net.quaritor.mobicontrol.script.XrayModule;
import net.quaritor.mobicontrol.sdcard.Enterprise44SdCardModule;
import net.quaritor.mobicontrol.sdcard.Enterprise50SdCardModule;
import net.quaritor.mobicontrol.sdcard.Enterprise60SdCardModule;
import net.quaritor.mobicontrol.sdcard.Enterprise80SdCardModule;
import net.quaritor.mobicontrol.sdcard.Generic42SdCardModule;
import net.quaritor.mobicontrol.sdcard.Generic44SdCardModule;
import net.quaritor.mobicontrol.sdcard.Generic50SdCardModule;
import net.quaritor.mobicontrol.sdcard.PlusMountModule;
import net.quaritor.mobicontrol.shield.CoreShieldModule;
import net.quaritor.mobicontrol.shield.GeneralShieldModule;
import net.quaritor.mobicontrol.shield.GenericShieldModule;
import net.quaritor.mobicontrol.shield.MdmShieldModule;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.UiModule;
import net.quaritor.mobicontrol.vpn.BravoGolfModule;
import net.quaritor.mobicontrol.vpn.BravoSierraModule;
import net.quaritor.mobicontrol.vpn.BravoWhiskeyModule;
import net.quaritor.mobicontrol.vpn.CharlieFoxtrotModule;
import net.quaritor.mobicontrol.vpn.ZuluModule;
import net.quaritor.mobicontrol.wifi.AlphaEchoModule;
import net.quaritor.mobicontrol.wifi.ap.EnterpriseWifiApManager80Module;
import net.quaritor.mobicontrol.wifi.ap.SamsungKnox321WifiApManagerModule;
import net.quaritor.mobicontrol.wifi.ap.SamsungWifiApManagerModule;
import net.quaritor.mobicontrol.wifi.ap.WifiApManagerModule;
import net.quaritor.mobicontrol.wifi.ap.WifiApModule;
import net.quaritor.mobicontrol.wifi.AlphaTangoModule;
import net.quaritor.mobicontrol.wifi.AlphaXrayModule;
import net.quaritor.mobicontrol.wifi.AlphaZuluModule;
import net.quaritor.mobicontrol.wifi.BravoJuliettModule;
import net.quaritor.ssl.Ssl100Module;

/**
 * Holds only static members and never keeps a registry of its own: the registry is always created
 * in one of the two create methods or supplied by the caller. The only state is the extra-module
 * Iterable below, which as a static field lives as long as the loaded class and is shared by every
 * registry built through registerModules.
 */
public final class ModuleRegistryFactory {

    /**
     * Starts as null and changes only through setExtraModules. It is read once per registerModules
     * call, inside addInstrumentationModules. A registry built before the setter runs therefore
     * lacks these classes, and one built after it has them. The field is neither volatile nor
     * guarded by a lock, so under the Java memory model a new value is guaranteed visible only to
     * a reader with a happens-before link to the write, such as the same thread.
     */
    private static Iterable<Class<? extends AbstractModule>> instrumentationModules;

    /**
     * Private and empty, so the class cannot be instantiated from outside; every entry point is
     * static and either returns a registry or fills one it is given.
     */
    private ModuleRegistryFactory() {

    }

    /**
     * Builds the full agent registry in layers: a new ModuleRegistry2, then everything
     * registerModulesForAgent adds, then whatever ModuleRegistry.registerModules adds for the same
     * ToggleRouter. The returned object is the one that was filled, so the caller gets a single
     * registry holding both layers.
     */
    public static ModuleRegistry2 createRegistryForAgent(final ToggleRouter toggleRouter) {
        // A new registry on every call, so two agent registries never share entries through the
        // registry object; they do both read the static extra-module Iterable while
        // registerModules runs.
        ModuleRegistry2 registry = new ModuleRegistry2();

        // Runs before ModuleRegistry.registerModules, so every class from this factory, including
        // the shared lockdown group, is registered ahead of that second layer. Swapping these two
        // lines would put the second layer's classes first.
        registerModulesForAgent(registry, toggleRouter);
        // Receives the registry already filled above and the same ToggleRouter instance that was
        // passed to this method; nothing is returned from it, so its effect is only on the
        // registry.
        ModuleRegistry.registerModules(registry, toggleRouter);
        return registry;
    }

    /**
     * Builds the reduced registry for the splash screen. It takes no ToggleRouter, never calls
     * registerModules, and so never adds the extra modules from setExtraModules, nor does it call
     * ModuleRegistry.registerModules.
     */
    public static ModuleRegistry2 createRegistryForSplashScreen() {
        ModuleRegistry2 registry = new ModuleRegistry2();

        // Adds the two splash-only classes and then the seven shared lockdown-group classes, so
        // the returned registry receives nine register calls in total: 2 + 7 = 9.
        registerModulesForSplashScreen(registry);
        return registry;
    }

    /**
     * Register the modules for the agent.
     */
    public static void registerModulesForAgent(final ModuleRegistry2 registry, ToggleRouter toggleRouter) {
        // Adds the full fixed list, the helper groups and any extra modules first; the shared
        // lockdown group comes after all of them. That way the seven lockdown-group classes end up
        // in both the agent registry and the splash-screen registry.
        registerModules(registry, toggleRouter);
        // The helper returns the registry it was given, and that return value is ignored here
        // because the same object is already in hand.
        registerSplashScreenLockdownModule(registry);
    }

    /**
     * Register the modules for the splash screen.
     */
    public static void registerModulesForSplashScreen(final ModuleRegistry2 registry) {
        // The splash-only pair goes in before the lockdown group. The agent path never calls this
        // helper, so the two splash-only classes appear only in registries built through this
        // method.
        registerSplashScreenOnlyModule(registry);
        // The same helper the agent path calls last, so both kinds of registry carry the same
        // seven lockdown-group classes.
        registerSplashScreenLockdownModule(registry);
    }

    /**
     * Register all modules to the {@link ModuleRegistry2}.
     *
     * @param registry    the module registry object.
     * @param toggleRouter the toggle router.
     */
    public static void registerModules(final ModuleRegistry2 registry, ToggleRouter toggleRouter) {
        // The calls below run strictly in the order written. Each bare class name means the class
        // chosen by this file's imports, or the class in this package when nothing is imported,
        // and every other class with that simple name is written with its full package. Here
        // lockdown.AlphaModule and charlie.AlphaModule on the next line share a simple name, so
        // both are spelled out.
        registry.register(net.quaritor.mobicontrol.lockdown.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.charlie.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.device.BravoModule.class);
        // Both admin-mode classes come from auth imports and sit next to each other, the plain one
        // first.
        registry.register(AdminModeModule.class);
        registry.register(Cope80ManagedProfileAdminModeModule.class);
        registry.register(net.quaritor.mobicontrol.delta.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.echo.EchoModule.class);
        // Classes from the bravofoxtrot package are spread over the whole method. The ones with
        // unique imported names, such as AlphaGolfModule, TangoModule and UniformModule, appear
        // bare, and the rest are written in full wherever they fall.
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.broadcastreceiver.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.broadcastreceiver.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.alphacharlie.FoxtrotModule.class);
        registry.register(AmazonApplicationControlModule.class);
        registry.register(Amazon50ManualBlacklistProcessorModule.class);
        // Bare WhiskeyModule resolves through its import to the certificate package. The
        // datacollection class of the same simple name is registered a little further down by its
        // full name. If this import were changed to the datacollection class, that class would be
        // passed twice and this one would no longer be registered.
        registry.register(WhiskeyModule.class);
        // The Amazon core bindings (AmazonPolicyManager), among the Amazon modules.
        registry.register(AmazonMdmModule.class);
        registry.register(AmazonDeviceAdminModule.class);
        registry.register(FoxtrotSierraModule.class);
        // VictorModule resolves through its import to the device package; packager.VictorModule is
        // a different class and is registered later by its full name.
        registry.register(VictorModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.BravoModule.class);
        // The three bare names BravoOscarModule, BravoMikeModule and BravoLimaModule all resolve
        // to featurecontrol imports. The device, lockdown, certificate, vpn and bravofoxtrot
        // classes with the same simple names appear later under full names.
        registry.register(BravoOscarModule.class);
        registry.register(BravoMikeModule.class);
        registry.register(BravoLimaModule.class);
        registry.register(net.quaritor.mobicontrol.charlieyankee.AlphaModule.class);
        // Bare LimaModule is the packager class. Several other LimaModule classes, for example in
        // newenrollment.delta, email.exchange, dozemode, device and certificate, are registered
        // elsewhere under their full names.
        registry.register(LimaModule.class);
        registry.register(net.quaritor.mobicontrol.script.GolfModule.class);
        // Bare RomeoModule resolves to the echoquebec import. The script, hardware and lockdown
        // classes of that name appear later under full names.
        registry.register(RomeoModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.HotelModule.class);
        registry.register(AmazonLockdownModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.GenericLockdownModule.class);
        // The location and app catalog modules: the Amazon one and the generic one of each id.
        registry.register(net.quaritor.mobicontrol.location.AmazonLocationModule.class);
        registry.register(net.quaritor.mobicontrol.location.DefaultLocationModule.class);
        registry.register(net.quaritor.mobicontrol.appcatalog.AmazonAppCatalogModule.class);
        registry.register(net.quaritor.appcatalog.AppCatalogModule.class);
        registry.register(BravoNovemberModule.class);
        // The three core-package classes are registered in a row, unnumbered first, and all
        // resolve through imports.
        registry.register(AndroidModule.class);
        registry.register(Android50Module.class);
        registry.register(Android90Module.class);
        // Classes from net.quaritor.comm are outside the mobicontrol package tree and have no
        // imports, so they are always written in full. ProxyInfoProviderModule from the same
        // package is registered a little later, apart from ProxyInfoProviderBaseModule.
        registry.register(net.quaritor.comm.communication.module.ConnectionFactoryModule.class);
        registry.register(net.quaritor.comm.communication.module.ProxyInfoProviderBaseModule.class);
        registry.register(PostDeviceWipeModule2.class);
        registry.register(net.quaritor.mobicontrol.alphalima.AlphaModule.class);
        // Bare IndiaModule resolves to the alphakilo import. Every other IndiaModule in this file,
        // from debugreport, packager, newenrollment.delta, bravohotel, foregroundservice,
        // charliexray, hardware.delta, foxtrotbravo.bravo and featurecontrol, is written in full.
        registry.register(IndiaModule.class);
        // Bare CharlieLimaModule is the featurecontrol import. The device, certificate and
        // lockdown classes with that simple name are registered later by full name.
        registry.register(CharlieLimaModule.class);
        // Five phone-package classes in a row, all resolved through imports, so none needs its
        // full name.
        registry.register(CallPolicyModule.class);
        registry.register(Enterprise100CallPolicyModule.class);
        registry.register(CallPolicy90Module.class);
        registry.register(CallRestrictionModule.class);
        registry.register(SamsungCallRestrictionModule.class);
        registry.register(FeatureControlModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.CommonFeatureControlModule.class);
        // The Casio core bindings (CasioDeviceApi), among the Casio modules.
        registry.register(CasioModule.class);
        // The device and hardware classes around here have no imports, so they carry full names.
        // They are distinct from the similarly named class on the line above.
        registry.register(net.quaritor.mobicontrol.device.CasioDeviceModule.class);
        registry.register(DisableScreenCaptureModule.class);
        registry.register(DisableUsbMediaPlayerModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.CasioHardwareModule.class);
        registry.register(net.quaritor.mobicontrol.device.AlphaMikeModule.class);
        // Written in full because the bare name AlphaNovemberModule is bound to the lockdown.kiosk
        // import, which the shared lockdown group registers. The datacollection and hardware
        // classes of this name are also spelled out further down.
        registry.register(net.quaritor.mobicontrol.certificate.AlphaNovemberModule.class);
        registry.register(CharlieOscarModule.class);
        registry.register(net.quaritor.comm.communication.module.ProxyInfoProviderModule.class);
        registry.register(ContentManagementModule.class);
        registry.register(ContentManagementModule24.class);
        // This package's own AlphaJuliettModule is written in full because the bare name is bound
        // to the bravofoxtrot import registered further down. The script and deltacharlie classes
        // of this name are also spelled out.
        registry.register(net.quaritor.mobicontrol.AlphaJuliettModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotbravo.charlie.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.WhiskeyModule.class);
        // Bare AlphaRomeoModule resolves to the device import. The class of this name in
        // net.quaritor.mobicontrol is registered later and has to be written in full for that
        // reason.
        registry.register(AlphaRomeoModule.class);
        registry.register(DefaultApplicationContainerModule.class);
        // The debugreport classes sit together, except for LimaModule and OscarModule from the
        // same package, which are registered much further down. The IndiaModule here is written in
        // full because the bare name belongs to alphakilo.
        registry.register(net.quaritor.mobicontrol.debugreport.IndiaModule.class);
        registry.register(DebugReportSotiModule.class);
        registry.register(net.quaritor.mobicontrol.debugreport.DebugReportPluginModule.class);
        registry.register(net.quaritor.mobicontrol.debugreport.CharlieModule.class);
        registry.register(FeatureControlCollectionModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.GenericFeatureControlCollectionModule.class);
        registry.register(EnableForegroundServiceModule.class);
        registry.register(net.quaritor.mobicontrol.bravooscar.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.charlieyankee.FoxtrotModule.class);
        // Bare SierraModule resolves to the packager import. The packager classes around it are
        // spelled out because their simple names IndiaModule, GolfModule, EchoModule, DeltaModule
        // and BravoModule also exist in many other packages.
        registry.register(SierraModule.class);
        registry.register(net.quaritor.mobicontrol.packager.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.packager.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.packager.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.packager.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.packager.BravoModule.class);
        // Three package-manager adapter classes from appcontrol imports, the default one first.
        registry.register(DefaultPlusPackageManagerAdapterModule.class);
        registry.register(Plus71PackageManagerAdapterModule.class);
        registry.register(Plus90PackageManagerAdapterModule.class);
        // Bare OscarModule is the script import. Bare PapaModule a few lines down is also the
        // script import. The lockdown, echonovember, hardware.scanner, debugreport and
        // net.quaritor.mobicontrol OscarModule classes are written in full elsewhere.
        registry.register(OscarModule.class);
        registry.register(BravoDeltaModule.class);
        registry.register(net.quaritor.mobicontrol.bravobravo.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.bravocharlie.BravoModule.class);
        registry.register(PapaModule.class);
        registry.register(net.quaritor.mobicontrol.device.BravoMikeModule.class);
        registry.register(BravoKiloModule.class);
        registry.register(net.quaritor.mobicontrol.bravogolf.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.newenrollment.delta.HotelModule.class);
        // JuliettModule here and KiloModule a few lines down are both newenrollment.delta imports.
        // The other newenrollment.delta classes between them have names shared with other packages
        // and are written in full.
        registry.register(JuliettModule.class);
        registry.register(net.quaritor.mobicontrol.newenrollment.delta.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.newenrollment.delta.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.newenrollment.delta.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.newenrollment.delta.LimaModule.class);
        registry.register(KiloModule.class);
        registry.register(net.quaritor.mobicontrol.newenrollment.delta.QuebecModule.class);
        registry.register(net.quaritor.mobicontrol.device.BravoOscarModule.class);
        // These featurecontrol imports share simple names with lockdown and device classes, for
        // example FoxtrotEchoModule and FoxtrotHotelModule. The bare form here always means
        // featurecontrol, and the others are spelled out where they appear.
        registry.register(FoxtrotEchoModule.class);
        registry.register(FoxtrotFoxtrotModule.class);
        registry.register(FoxtrotGolfModule.class);
        registry.register(FoxtrotHotelModule.class);
        registry.register(FoxtrotIndiaModule.class);
        registry.register(EchoYankeeModule.class);
        registry.register(FoxtrotAlphaModule.class);
        // Three enterprise auth classes from auth imports, registered in ascending number order.
        registry.register(Enterprise30MdmAuthModule.class);
        registry.register(Enterprise40MdmAuthModule.class);
        registry.register(Enterprise60MdmAuthModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.SierraModule.class);
        // TangoModule and UniformModule both resolve to bravofoxtrot imports. Later classes named
        // TangoModule and UniformModule in wifi, email.exchange, certificate, featurecontrol,
        // connectivity and foxtrotbravo are written in full.
        registry.register(TangoModule.class);
        registry.register(UniformModule.class);
        registry.register(EchoSierraModule.class);
        registry.register(EchoWhiskeyModule.class);
        registry.register(EchoXrayModule.class);
        registry.register(EchoTangoModule.class);
        registry.register(FoxtrotDeltaModule.class);
        registry.register(FoxtrotCharlieModule.class);
        // The featurecontrol.feature.papa package supplies three classes that are registered at
        // different points of this list, not together. This CharlieModule is one of them.
        registry.register(net.quaritor.mobicontrol.featurecontrol.feature.papa.CharlieModule.class);
        registry.register(LimaKiloModule.class);
        registry.register(IndiaYankeeModule.class);
        registry.register(JuliettJuliettModule.class);
        registry.register(JuliettKiloModule.class);
        registry.register(EchoUniformModule.class);
        registry.register(MikeDeltaModule.class);
        registry.register(IndiaMikeModule.class);
        registry.register(EchoZuluModule.class);
        registry.register(MikeJuliettModule.class);
        registry.register(FoxtrotBravoModule.class);
        // The email.exchange classes are scattered through both this list and the helper for
        // enterprise modes. Each is written in full because its simple name also exists in other
        // packages.
        registry.register(net.quaritor.mobicontrol.email.exchange.LimaModule.class);
        registry.register(AlphaSierraModule.class);
        registry.register(net.quaritor.mobicontrol.deltaalpha.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.deltaalpha.EchoModule.class);
        // BaseDeviceModule2 resolves through its import. The two device classes after it have no
        // imports and are spelled out.
        registry.register(BaseDeviceModule2.class);
        registry.register(net.quaritor.mobicontrol.device.CrossmatchDeviceModule.class);
        registry.register(net.quaritor.mobicontrol.device.SystemUpdateDeviceModule.class);
        registry.register(net.quaritor.mobicontrol.packager.VictorModule.class);
        registry.register(net.quaritor.mobicontrol.script.RomeoModule.class);
        registry.register(net.quaritor.mobicontrol.script.MikeModule.class);
        // Bare AlphaAlphaModule is the script import. The vpn, delta, email.exchange and
        // echonovember classes of that name are written in full at their own places.
        registry.register(AlphaAlphaModule.class);
        // Bare BravoBravoModule resolves to echoquebec. The wifi and featurecontrol classes of
        // that name are spelled out later.
        registry.register(BravoBravoModule.class);
        registry.register(net.quaritor.mobicontrol.echoquebec.AlphaLimaModule.class);
        registry.register(net.quaritor.mobicontrol.charliexray.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.charliexray.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotpapa.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotpapa.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.fcm.BravoModule.class);
        registry.register(JuliettRomeoModule.class);
        registry.register(JuliettSierraModule.class);
        registry.register(FoxtrotKiloModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.bravohotel.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.bravonovember.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.bravonovember.DeltaModule.class);
        // Three notification classes without imports, so full names are required.
        // NotificationPermissionModule from the same package is registered later inside the
        // alphaecho block.
        registry.register(net.quaritor.mobicontrol.notification.Api21StatusBarNotificationModule.class);
        registry.register(net.quaritor.mobicontrol.notification.Api23StatusBarNotificationModule.class);
        registry.register(net.quaritor.mobicontrol.notification.NotificationManagerModule.class);
        // Bare YankeeModule is the permission import and bare XrayModule on the next line is the
        // script import. The script YankeeModule and wifi XrayModule classes are written in full
        // where they appear.
        registry.register(YankeeModule.class);
        registry.register(XrayModule.class);
        registry.register(net.quaritor.mobicontrol.deltalima.BravoModule.class);
        // Generic lock-screen and package-manager adapter classes, all from appcontrol imports.
        registry.register(Generic40LockScreenModule.class);
        registry.register(Generic44wLockScreenModule.class);
        registry.register(GenericPackageManagerAdapterModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrothotel.KiloModule.class);
        // A run of five generic auth classes, resolved through imports.
        registry.register(GenericActivePasswordSufficiencyCheckerModule.class);
        registry.register(Generic81OnlyActivePasswordSufficiencyCheckerModule.class);
        registry.register(GenericAuthModule.class);
        registry.register(GenericAuthPasswordPolicyModule.class);
        registry.register(GenericResetPassCodeServiceModule.class);
        registry.register(FoxtrotRomeoModule.class);
        // A class from net.quaritor.bravo, outside the mobicontrol tree. The same AlphaModule
        // simple name appears in many packages here, so it is spelled out.
        registry.register(net.quaritor.bravo.AlphaModule.class);
        registry.register(GenericApplicationControlModule.class);
        registry.register(net.quaritor.mobicontrol.alphabravo.NovemberModule.class);
        registry.register(net.quaritor.mobicontrol.echozulu.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.alphabravo.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.echozulu.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.echozulu.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.AlphaBravoModule.class);
        // Bare BravoCharlieModule is the certificate import. The lockdown, bravofoxtrot and
        // featurecontrol classes of this name are written in full elsewhere.
        registry.register(BravoCharlieModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.AlphaAlphaModule.class);
        // Bare ZuluModule resolves to the vpn import. The script and wifi classes named ZuluModule
        // are registered with full names.
        registry.register(ZuluModule.class);
        registry.register(net.quaritor.comm.communication.module.GoogleConnectionSettingsModule.class);
        registry.register(GenericDeviceAdminModule.class);
        registry.register(net.quaritor.mobicontrol.charlienovember.BravoModule.class);
        // Device, wipe and shutdown classes. DeviceWipeManagerModule has no import and is spelled
        // out between the two imported ones.
        registry.register(DeviceModule.class);
        registry.register(WipeManagerModule.class);
        registry.register(net.quaritor.mobicontrol.device.DeviceWipeManagerModule.class);
        registry.register(ActionShutdownModule.class);
        registry.register(DeviceShutdownModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.QuebecModule.class);
        registry.register(FoxtrotWhiskeyModule.class);
        // Six classes from hardware.charlie, written in full because all their names are shared
        // with other packages. AlphaModule comes last, not first.
        registry.register(net.quaritor.mobicontrol.hardware.charlie.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.charlie.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.charlie.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.charlie.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.charlie.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.charlie.AlphaModule.class);
        // The script classes ZuluModule and YankeeModule are written in full because the bare
        // names are already bound to the vpn and permission imports.
        registry.register(net.quaritor.mobicontrol.script.ZuluModule.class);
        registry.register(net.quaritor.mobicontrol.script.YankeeModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.SierraModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.RomeoModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.deltalima.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.QuebecModule.class);
        registry.register(net.quaritor.mobicontrol.permission.AlphaDeltaModule.class);
        // Three lockdown.delta classes. That subpackage reuses names such as GolfModule,
        // HotelModule and EchoModule found in many other packages.
        registry.register(net.quaritor.mobicontrol.lockdown.delta.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.delta.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.delta.EchoModule.class);
        // BravoTangoModule and BravoAlphaModule appear bare because they are lockdown imports. The
        // other lockdown Bravo* classes in this run are spelled out because the same names are
        // imported or used from featurecontrol, device or certificate.
        registry.register(BravoTangoModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.BravoNovemberModule.class);
        registry.register(BravoAlphaModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.BravoZuluModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.BravoOscarModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.BravoKiloModule.class);
        registry.register(net.quaritor.mobicontrol.charliexray.EchoModule.class);
        // Written in full because bare BravoAlphaModule is the lockdown import two lines up. The
        // bravofoxtrot and featurecontrol BravoAlphaModule classes are also spelled out later.
        registry.register(net.quaritor.mobicontrol.certificate.BravoAlphaModule.class);
        // BaseBlockList comes from the lockdown imports. The next class from the same package has
        // no import and needs its full name.
        registry.register(BaseBlockList.class);
        registry.register(net.quaritor.mobicontrol.lockdown.AcerLockdownBlockList.class);
        registry.register(net.quaritor.mobicontrol.lockdown.BravoCharlieModule.class);
        registry.register(BravoHotelModule.class);
        registry.register(net.quaritor.mobicontrol.connectivity.NovemberModule.class);
        registry.register(net.quaritor.mobicontrol.systemupdate.BravoModule.class);
        registry.register(DisableAgentRemoveModule.class);
        registry.register(DisableAgentRemoveSettingsModule.class);
        registry.register(FoxtrotZuluModule.class);
        registry.register(GolfAlphaModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.CharlieCharlieModule.class);
        registry.register(FoxtrotXrayModule.class);
        // PasswordQualityModule resolves through the auth import. The pass-code and
        // password-policy auth classes are grouped further down, not here.
        registry.register(PasswordQualityModule.class);
        registry.register(net.quaritor.mobicontrol.script.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.QuebecModule.class);
        // This imported shield class is registered here. The three other shield classes follow
        // together much later in the list.
        registry.register(GenericShieldModule.class);
        registry.register(net.quaritor.mobicontrol.foregroundservice.KiloModule.class);
        registry.register(net.quaritor.mobicontrol.foregroundservice.IndiaModule.class);
        // Ssl100Module is imported from net.quaritor.ssl, outside the mobicontrol tree.
        registry.register(Ssl100Module.class);
        registry.register(net.quaritor.mobicontrol.wifi.XrayModule.class);
        registry.register(net.quaritor.mobicontrol.charliefoxtrot.QuebecModule.class);
        registry.register(GolfDeltaModule.class);
        registry.register(net.quaritor.mobicontrol.charliequebec.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.charliequebec.EchoModule.class);
        registry.register(GolfLimaModule.class);
        registry.register(GolfYankeeModule.class);
        registry.register(HotelFoxtrotModule.class);
        registry.register(IndiaDeltaModule.class);
        registry.register(HotelRomeoModule.class);
        registry.register(HotelTangoModule.class);
        registry.register(GolfXrayModule.class);
        // Application-control and blacklist-processor imports are interleaved with featurecontrol
        // imports here. The order is as written, not grouped by package.
        registry.register(KyoceraApplicationControlModule.class);
        registry.register(Kyocera50ManualBlacklistProcessorModule.class);
        registry.register(KyocerapsApplicationControlModule.class);
        registry.register(IndiaSierraModule.class);
        registry.register(IndiaTangoModule.class);
        registry.register(IndiaUniformModule.class);
        registry.register(GolfPapaModule.class);
        registry.register(Kyoceraps50ApplicationControlModule.class);
        registry.register(HotelVictorModule.class);
        registry.register(IndiaKiloModule.class);
        // Bare AlphaGolfModule resolves to the bravofoxtrot import. wifi.AlphaGolfModule,
        // registered later, is a different class and must stay fully written.
        registry.register(AlphaGolfModule.class);
        registry.register(HotelYankeeModule.class);
        // Bare CharlieQuebecModule is the lockdown import. certificate.CharlieQuebecModule further
        // down is a separate class written in full.
        registry.register(CharlieQuebecModule.class);
        registry.register(net.quaritor.mobicontrol.charliesierra.CharlieModule.class);
        // LicenseModule here is the mdm import. The license-package classes further down have
        // different simple names and resolve through their own imports.
        registry.register(LicenseModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.CharlieTangoModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.CharlieUniformModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.CharlieVictorModule.class);
        // AlphaIndiaModule and AlphaJuliettModule here are bravofoxtrot imports.
        // bravofoxtrot.AlphaKiloModule has no import and must be spelled out, while the wifi and
        // alphasierra AlphaKiloModule classes are separate.
        registry.register(AlphaIndiaModule.class);
        registry.register(AlphaJuliettModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.AlphaKiloModule.class);
        registry.register(IndiaWhiskeyModule.class);
        registry.register(IndiaXrayModule.class);
        registry.register(IndiaZuluModule.class);
        // Three application-control classes from appcontrol imports, registered in a row.
        registry.register(LgApplicationControlModule.class);
        registry.register(LgLollipopApplicationControlModule.class);
        registry.register(LgMdmV621ApplicationControlModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.BravoMikeModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.PapaModule.class);
        // The LG core bindings (LGMDMManager), among the LG modules.
        registry.register(LgMdmModule.class);
        registry.register(JuliettAlphaModule.class);
        registry.register(LgDeviceAdminModule.class);
        // Written in full because bare CharlieLimaModule is bound to the featurecontrol import.
        registry.register(net.quaritor.mobicontrol.device.CharlieLimaModule.class);
        registry.register(JuliettGolfModule.class);
        registry.register(JuliettIndiaModule.class);
        registry.register(JuliettBravoModule.class);
        registry.register(JuliettDeltaModule.class);
        registry.register(JuliettCharlieModule.class);
        registry.register(JuliettFoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.TangoModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.UniformModule.class);
        // Bare CharlieYankeeModule and the Delta* names below it are lockdown imports. The device
        // DeltaDelta, DeltaBravo and DeltaFoxtrot classes registered later therefore need full
        // names.
        registry.register(CharlieYankeeModule.class);
        registry.register(DeltaDeltaModule.class);
        registry.register(DeltaFoxtrotModule.class);
        registry.register(DeltaGolfModule.class);
        registry.register(DeltaBravoModule.class);
        registry.register(DeltaIndiaModule.class);
        // CharlieMikeModule resolves to the device import. The next two lines have no imports and
        // so carry full names.
        registry.register(CharlieMikeModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.VpnModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.AlphaDeltaModule.class);
        registry.register(JuliettHotelModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.BravoKiloModule.class);
        registry.register(JuliettEchoModule.class);
        registry.register(CharlieWhiskeyModule.class);
        registry.register(EchoCharlieModule.class);
        // The manual blacklist command, polling timer and processor classes, all imported from
        // appcontrol.blacklist.manual. Other processor classes from that package are registered
        // elsewhere in the list.
        registry.register(ManualBlacklistCommandModule.class);
        registry.register(AfwSamsungManualBlacklistCommandModule.class);
        registry.register(SamsungManualBlacklistCommandModule.class);
        registry.register(PollingTimerManualBlacklistModule.class);
        registry.register(PollingManualBlacklistProcessorModule.class);
        registry.register(Generic50PollingTimerManualBlacklistModule.class);
        registry.register(Generic40ForegroundComponentModule.class);
        registry.register(Generic50ForegroundComponentModule.class);
        // The alphaecho tree has subpackages delta, delta.bravo, delta.alpha, alpha, bravo.alpha,
        // bravo.bravo and charlie whose classes reuse the same simple names, so each is written in
        // full. The delta.bravo.BravoModule and delta.BravoModule lines below are two different
        // classes.
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.bravo.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.bravo.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.bravo.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.bravo.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.alpha.BravoModule.class);
        // A notification-package class sits inside the alphaecho run. It is registered at this
        // point simply because the calls run in written order.
        registry.register(net.quaritor.mobicontrol.notification.NotificationPermissionModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.alpha.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.delta.alpha.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.alpha.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.alpha.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.bravo.alpha.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.bravo.bravo.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.bravo.bravo.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.charlie.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.charlie.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.charlie.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.alphaecho.charlie.CharlieModule.class);
        // The three remaining shield classes from imports. GenericShieldModule was registered
        // earlier, on its own.
        registry.register(MdmShieldModule.class);
        registry.register(GeneralShieldModule.class);
        registry.register(CoreShieldModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.AlphaFoxtrotModule.class);
        // Bare AlphaEchoModule is the wifi import. The packager, hardware, datacollection,
        // alphasierra and featurecontrol.feature.charlie classes of that name are written in full.
        registry.register(AlphaEchoModule.class);
        registry.register(net.quaritor.mobicontrol.packager.AlphaEchoModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.AlphaGolfModule.class);
        registry.register(MotorolaApplicationControlModule.class);
        registry.register(Motorola50ApplicationControlModule.class);
        // certificate.CertificateModule has no import. The similarly named CertificateModule2 from
        // the same package is registered by the first helper called from this method.
        registry.register(net.quaritor.mobicontrol.certificate.CertificateModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.VictorModule.class);
        // These three bare names are bravofoxtrot imports. AlphaWhiskeyModule in particular is a
        // different class from the net.quaritor.mobicontrol one in the shared lockdown group and
        // from the wifi and featurecontrol ones.
        registry.register(AlphaUniformModule.class);
        registry.register(AlphaVictorModule.class);
        registry.register(AlphaWhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.AlphaFoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.AlphaEchoModule.class);
        // Device Delta* classes written in full because the bare DeltaDelta, DeltaBravo and
        // DeltaFoxtrot names belong to lockdown imports. DeltaCharlie and DeltaEcho on the next
        // lines are device imports.
        registry.register(net.quaritor.mobicontrol.device.DeltaDeltaModule.class);
        registry.register(net.quaritor.mobicontrol.device.DeltaBravoModule.class);
        registry.register(DeltaCharlieModule.class);
        registry.register(DeltaEchoModule.class);
        registry.register(MotorolaPackageManagerAdapterModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotbravo.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.charliexray.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrothotel.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.echooscar.BravoModule.class);
        registry.register(JuliettOscarModule.class);
        registry.register(JuliettPapaModule.class);
        registry.register(JuliettQuebecModule.class);
        registry.register(net.quaritor.mobicontrol.device.DeltaFoxtrotModule.class);
        // CertKeystoreModule comes from the certificate imports. The four deltabravo classes after
        // it have no imports.
        registry.register(CertKeystoreModule.class);
        registry.register(net.quaritor.mobicontrol.deltabravo.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.deltabravo.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.deltabravo.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.deltabravo.GolfModule.class);
        // Bare AlphaHotelModule is the connectivity import. email.exchange.AlphaHotelModule is
        // registered later by full name.
        registry.register(AlphaHotelModule.class);
        registry.register(net.quaritor.mobicontrol.outofcontact.OutOfContactModule.class);
        registry.register(net.quaritor.mobicontrol.outofcontact.OutOfContactPolicyModule.class);
        // Six pass-code classes from auth imports in a row, default first, then the Android70,
        // managed-device, managed-profile, Afw80 profile and Nougat variants.
        registry.register(DefaultPassCodeModule.class);
        registry.register(Android70PassCodeModule.class);
        registry.register(AfwManagedDevicePassCodeModule.class);
        registry.register(AfwManagedProfilePassCodeModule.class);
        registry.register(Afw80ManagedProfilePassCodeModule.class);
        registry.register(SamsungNougatMdm5PassCodeModule.class);
        // The plain expiration class comes before the Afw70 managed-profile variant; both resolve
        // through auth imports.
        registry.register(PasswordExpirationModule.class);
        registry.register(Afw70ManagedProfilePasswordExpirationModule.class);
        registry.register(net.quaritor.mobicontrol.policy.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.delta.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.delta.CharlieModule.class);
        // Three featurecontrol imports. The lockdown EchoVictorModule and the device and lockdown
        // EchoQuebecModule classes are separate and are written in full where they appear.
        registry.register(EchoRomeoModule.class);
        registry.register(EchoVictorModule.class);
        registry.register(EchoQuebecModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.SierraModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.TangoModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.UniformModule.class);
        // Two device-admin lifecycle classes from admin imports, the generic one before the
        // vendor-prefixed one.
        registry.register(Plus40DeviceAdminLifecycleModule.class);
        registry.register(LgPlus40DeviceAdminLifecycleModule.class);
        registry.register(net.quaritor.mobicontrol.deltaoscar.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.AlphaKiloModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.AlphaMikeModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.AlphaBravoModule.class);
        registry.register(net.quaritor.mobicontrol.device.DeltaXrayModule.class);
        registry.register(net.quaritor.mobicontrol.script.AlphaJuliettModule.class);
        registry.register(net.quaritor.mobicontrol.deltalima.GolfModule.class);
        registry.register(Plus50ManualBlacklistProcessorModule.class);
        registry.register(Plus50ApplicationControlModule.class);
        // Bare EchoNovemberModule is the lockdown import. The next line's lockdown class is
        // spelled out because bare EchoVictorModule belongs to featurecontrol, and
        // device.EchoNovemberModule appears later in full.
        registry.register(EchoNovemberModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoVictorModule.class);
        // Four never-block-list classes together. NougatNeverBlockListModule from the same
        // appcontrol imports is registered separately further down.
        registry.register(OsNeverBlockListModule.class);
        registry.register(VendorNeverBlockListModule.class);
        registry.register(HoneywellNeverBlockListModule.class);
        registry.register(PhreesiaNeverBlockListModule.class);
        registry.register(PlusApplicationControlModule.class);
        registry.register(PlusMountModule.class);
        registry.register(net.quaritor.mobicontrol.sotiplus.SotiPlusModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.AlphaPapaModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrothotel.NovemberModule.class);
        registry.register(net.quaritor.mobicontrol.startup.QuebecModule.class);
        // Three process-stats classes in ascending number order. Only the 90 variant is imported;
        // the 40 and 44 variants are spelled out.
        registry.register(net.quaritor.mobicontrol.remotecontrol.ProcessStats40Module.class);
        registry.register(net.quaritor.mobicontrol.remotecontrol.ProcessStats44Module.class);
        registry.register(ProcessStats90Module.class);
        // Four usage-history classes from net.quaritor.securecontentlibrary, written in full
        // because nothing is imported from that package.
        registry.register(net.quaritor.securecontentlibrary.EmptyUsageHistoryModule.class);
        registry.register(net.quaritor.securecontentlibrary.UsageHistoryLegacyModule.class);
        registry.register(net.quaritor.securecontentlibrary.UsageHistoryApi25Module.class);
        registry.register(net.quaritor.securecontentlibrary.UsageHistoryApi28Module.class);
        // Bare AlphaCharlieModule in this datacollection run is the datacollection import. The
        // neighbouring datacollection classes are written in full because their names are shared
        // with hardware, wifi, alphasierra and certificate classes.
        registry.register(net.quaritor.mobicontrol.hardware.AlphaBravoModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaEchoModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaBravoModule.class);
        registry.register(AlphaCharlieModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaNovemberModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaOscarModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaDeltaModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.DataCollectorModule.class);
        registry.register(NougatNeverBlockListModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.alpha.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.delta.AlphaAlphaModule.class);
        registry.register(net.quaritor.mobicontrol.script.AlphaVictorModule.class);
        registry.register(net.quaritor.mobicontrol.script.FoxtrotModule.class);
        // The preference-based password policy comes first, then the two 81Only policy variants,
        // all from auth imports.
        registry.register(PasswordPolicyPreferenceModule.class);
        registry.register(Android81OnlyPasswordPolicyModule.class);
        registry.register(Afw81OnlyManagedProfilePasswordPolicyModule.class);
        // A class from net.quaritor.foxtrot, outside the mobicontrol tree, needing its full name.
        registry.register(net.quaritor.foxtrot.FoxtrotModule.class);
        // Four hardware.delta classes. Their names collide with classes in many other packages.
        registry.register(net.quaritor.mobicontrol.hardware.delta.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.delta.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.delta.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.delta.GolfModule.class);
        // The alphasierra classes are spread through the list. Among them, AlphaSierraModule and
        // AlphaTangoModule are added by the first helper, not here.
        registry.register(net.quaritor.mobicontrol.echovictor.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphabravo.WhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrothotel.VictorModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.YankeeModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.AlphaIndiaModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.AlphaKiloModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.AlphaMikeModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.DeltaEchoModule.class);
        registry.register(net.quaritor.mobicontrol.debugreport.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.AlphaMikeModule.class);
        // SotiScriptModule comes from script imports, between two spelled-out classes.
        registry.register(SotiScriptModule.class);
        registry.register(BravoWhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.permission.AlphaUniformModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.YankeeModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.AlphaOscarModule.class);
        // Written in full because the bare name AlphaMikeModule is bound to the lockdown.kiosk
        // import used by the shared lockdown group.
        registry.register(net.quaritor.mobicontrol.lockdown.AlphaMikeModule.class);
        registry.register(KiloEchoModule.class);
        registry.register(net.quaritor.mobicontrol.delta.YankeeModule.class);
        registry.register(net.quaritor.mobicontrol.alphakilo.MikeModule.class);
        registry.register(KiloBravoModule.class);
        registry.register(CharlieNovemberModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.CharlieTangoModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.TangoModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.AlphaEchoModule.class);
        // No import exists for AlphaPapaModule, so this is the net.quaritor.mobicontrol class,
        // distinct from the device, datacollection and wifi classes of the same simple name.
        registry.register(AlphaPapaModule.class);
        // The net.quaritor.mobicontrol class, spelled out because bare AlphaRomeoModule means the
        // device import registered near the top.
        registry.register(net.quaritor.mobicontrol.AlphaRomeoModule.class);
        registry.register(SamsungCoreMdmV57PieModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.feature.restriction.EnforceSpdModule.class);
        // A long run of featurecontrol Kilo* and Lima* imports. The order is as written, not
        // alphabetical; KiloPapaModule, for example, comes after LimaQuebecModule.
        registry.register(KiloHotelModule.class);
        registry.register(KiloGolfModule.class);
        registry.register(KiloDeltaModule.class);
        registry.register(KiloKiloModule.class);
        registry.register(KiloLimaModule.class);
        registry.register(KiloMikeModule.class);
        registry.register(KiloNovemberModule.class);
        registry.register(KiloOscarModule.class);
        registry.register(KiloQuebecModule.class);
        registry.register(KiloRomeoModule.class);
        registry.register(KiloSierraModule.class);
        registry.register(KiloUniformModule.class);
        registry.register(KiloXrayModule.class);
        registry.register(KiloYankeeModule.class);
        registry.register(LimaLimaModule.class);
        registry.register(LimaQuebecModule.class);
        registry.register(KiloPapaModule.class);
        registry.register(LimaSierraModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.feature.charlie.AlphaEchoModule.class);
        // This name has no import and so resolves to this package. It is a different class from
        // the knox-package module with the same name minus the trailing 2, which is imported and
        // registered a little further down.
        registry.register(SamsungKnoxModule2.class);
        registry.register(SamsungElmCompatibilityModule.class);
        // Five bravooscar classes written in full. bravooscar.PapaModule and
        // bravooscar.DeltaModule from the same package are registered at other points.
        registry.register(net.quaritor.mobicontrol.bravooscar.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.bravooscar.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.bravooscar.SierraModule.class);
        registry.register(net.quaritor.mobicontrol.bravooscar.RomeoModule.class);
        registry.register(net.quaritor.mobicontrol.bravooscar.OscarModule.class);
        registry.register(LimaEchoModule.class);
        // Two application-container classes from appcontrol imports, the unnumbered one first.
        registry.register(SamsungKnoxApplicationContainerModule.class);
        registry.register(SamsungKnox20ApplicationContainerModule.class);
        registry.register(SamsungKnoxAttestationModule.class);
        registry.register(SamsungKnoxAuditLogModule.class);
        registry.register(SamsungKnoxBrowserPolicyModule.class);
        registry.register(SamsungKnoxCacModule.class);
        // The certificate CharlieWhiskey and CharlieQuebec classes are spelled out because those
        // bare names are bound to lockdown imports. CharlieSierra and CharlieRomeo below are
        // certificate imports and appear bare.
        registry.register(net.quaritor.mobicontrol.certificate.CharlieWhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.CharlieQuebecModule.class);
        registry.register(SamsungKnoxCacEmailModule.class);
        registry.register(CharlieSierraModule.class);
        registry.register(CharlieRomeoModule.class);
        registry.register(net.quaritor.mobicontrol.alphauniform.KiloModule.class);
        registry.register(LimaGolfModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.AlphaAlphaModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.AlphaBravoModule.class);
        registry.register(LimaHotelModule.class);
        registry.register(LimaFoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.bravooscar.PapaModule.class);
        registry.register(SamsungKnoxGeneralRequestModule.class);
        registry.register(SamsungKnoxIntegrityModule.class);
        // Three knox-package modules in ascending number order, followed by three
        // container-manager classes.
        registry.register(SamsungKnoxModule.class);
        registry.register(SamsungKnox2Module.class);
        registry.register(SamsungKnox22Module.class);
        registry.register(SamsungKnox10ContainerManagerModule.class);
        registry.register(SamsungKnoxTransitionalContainerManagerModule.class);
        registry.register(SamsungKnox33ContainerManagerModule.class);
        registry.register(SamsungKnoxSplitBillingModule.class);
        registry.register(SamsungKnoxSsoModule.class);
        registry.register(SamsungKnox20SsoModule.class);
        // enrollment.knox has no import here, so its class is written in full.
        registry.register(net.quaritor.mobicontrol.enrollment.knox.KnoxEnrollmentModule.class);
        // vpn Bravo* classes. BravoGolf and BravoSierra are imports, while BravoHotel, BravoQuebec
        // and BravoPapa from vpn are spelled out because some of those names exist in wifi or
        // packager too.
        registry.register(BravoGolfModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.BravoHotelModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.BravoQuebecModule.class);
        registry.register(BravoSierraModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.BravoPapaModule.class);
        // Four license-package classes, interrupted by one script class; all four license ones
        // resolve through imports.
        registry.register(SamsungLicenseModule.class);
        registry.register(net.quaritor.mobicontrol.script.BravoModule.class);
        registry.register(AfwSamsungLicenseModule.class);
        registry.register(SamsungMdm401LicenseModule.class);
        registry.register(LimaBravoModule.class);
        // datacollection.AlphaPapaModule written in full because the bare name, with no import,
        // means the class in this package registered above.
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaPapaModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.AlphaNovemberModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.FoxtrotEchoModule.class);
        registry.register(FoxtrotJuliettModule.class);
        // The single email.popimap class, spelled out because PapaModule is bound to the script
        // import.
        registry.register(net.quaritor.mobicontrol.email.popimap.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.AlphaCharlieModule.class);
        registry.register(net.quaritor.mobicontrol.packager.BravoKiloModule.class);
        registry.register(net.quaritor.mobicontrol.alphabravo.UniformModule.class);
        registry.register(net.quaritor.mobicontrol.alphakilo.NovemberModule.class);
        // Three device Echo* imports. The featurecontrol Lima* imports interleave with them in
        // written order.
        registry.register(EchoGolfModule.class);
        registry.register(EchoKiloModule.class);
        registry.register(EchoIndiaModule.class);
        registry.register(LimaIndiaModule.class);
        registry.register(LimaJuliettModule.class);
        registry.register(SamsungMdmV2PhoneRestrictionsModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrothotel.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.alphakilo.OscarModule.class);
        registry.register(SamsungMdmV3ApplicationManagementModule.class);
        registry.register(LimaMikeModule.class);
        registry.register(EchoMikeModule.class);
        registry.register(EchoHotelModule.class);
        // Two lifecycle and admin classes from admin imports, then another admin-package class,
        // all bare.
        registry.register(SamsungMdmV3DeviceAdminLifecycleModule.class);
        registry.register(SamsungMdmV3DeviceAdminModule.class);
        registry.register(SamsungKnox30DeviceAdminModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.BravoAlphaModule.class);
        registry.register(net.quaritor.mobicontrol.deltaalpha.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.device.EchoNovemberModule.class);
        registry.register(SamsungMdmV3LauncherControlModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.alpha.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.BravoMikeModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.BravoOscarModule.class);
        registry.register(net.quaritor.mobicontrol.alphakilo.PapaModule.class);
        // Two auth imports in a row, the plain variant first.
        registry.register(SamsungMdmV4AuthModule.class);
        registry.register(SamsungMdmV4LollipopAuthModule.class);
        registry.register(EchoLimaModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.AlphaEchoModule.class);
        registry.register(LimaNovemberModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.SamsungBluetoothPasswordModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.feature.mike.JuliettModule.class);
        registry.register(net.quaritor.mobicontrol.deltacharlie.AlphaJuliettModule.class);
        // Reset pass-code services and the pass-code class from auth imports. The pass-code class
        // for the same prefix follows its reset service rather than preceding it.
        registry.register(SamsungNougatMdm5ResetPassCodeServiceModule.class);
        registry.register(SamsungPieResetPassCodeServiceModule.class);
        registry.register(UrovoMdmResetPassCodeServiceModule.class);
        registry.register(UrovoMdmPassCodeModule.class);
        registry.register(LimaRomeoModule.class);
        registry.register(LimaOscarModule.class);
        // Manual blacklist processors followed by application-management classes, all resolved
        // through imports.
        registry.register(SamsungMdmV5ManualBlacklistProcessorModule.class);
        registry.register(AfwElmManualBlacklistProcessorModule.class);
        registry.register(SamsungApplicationInstallationInfoManagerModule.class);
        registry.register(SamsungMdmV5ApplicationManagementModule.class);
        registry.register(SamsungApplicationDataBackupModule.class);
        registry.register(LimaPapaModule.class);
        registry.register(net.quaritor.mobicontrol.deltaoscar.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.script.ScriptHardwareKeysModule.class);
        // Bare AlphaXrayModule is the wifi import. The net.quaritor.mobicontrol, hardware and
        // featurecontrol classes of this name are spelled out where they appear.
        registry.register(AlphaXrayModule.class);
        // Spelled out because bare AlphaWhiskeyModule is the bravofoxtrot import. Bare
        // AlphaTangoModule on the next line is the wifi import.
        registry.register(net.quaritor.mobicontrol.wifi.AlphaWhiskeyModule.class);
        registry.register(AlphaTangoModule.class);
        // A run of lockdown classes. Those whose names are also featurecontrol imports, such as
        // FoxtrotRomeo, FoxtrotBravo and FoxtrotAlpha, are written in full. FoxtrotMike,
        // FoxtrotLima and FoxtrotPapa are lockdown imports and appear bare.
        registry.register(net.quaritor.mobicontrol.lockdown.FoxtrotRomeoModule.class);
        registry.register(FoxtrotMikeModule.class);
        registry.register(FoxtrotLimaModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.FoxtrotBravoModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.FoxtrotAlphaModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoYankeeModule.class);
        registry.register(FoxtrotPapaModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoZuluModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.FoxtrotDeltaModule.class);
        // Four more featurecontrol Kilo* imports, separate from the earlier Kilo block.
        registry.register(KiloFoxtrotModule.class);
        registry.register(KiloJuliettModule.class);
        registry.register(KiloTangoModule.class);
        registry.register(KiloWhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.CharlieLimaModule.class);
        // Bare BravoRomeoModule and EchoJuliettModule are lockdown imports. The lockdown classes
        // between and after them are spelled out because their names are shared with device,
        // featurecontrol or other packages.
        registry.register(BravoRomeoModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.BravoDeltaModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.BravoModule.class);
        registry.register(EchoJuliettModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoMikeModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoUniformModule.class);
        registry.register(net.quaritor.mobicontrol.charlietango.KiloModule.class);
        registry.register(net.quaritor.mobicontrol.charlietango.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.bravogolf.alpha.AlphaModule.class);
        registry.register(KiloZuluModule.class);
        registry.register(KiloIndiaModule.class);
        registry.register(LimaAlphaModule.class);
        registry.register(KiloCharlieModule.class);
        registry.register(SamsungMdm55CustomModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.feature.papa.FoxtrotModule.class);
        registry.register(KiloVictorModule.class);
        registry.register(EchoFoxtrotModule.class);
        registry.register(FoxtrotTangoModule.class);
        registry.register(FoxtrotNovemberModule.class);
        // Two lockdown classes and one echo class, all written in full because the names are
        // heavily shared.
        registry.register(net.quaritor.mobicontrol.lockdown.OscarModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.echo.JuliettModule.class);
        registry.register(SamsungApplicationManagerModule.class);
        registry.register(LimaDeltaModule.class);
        // The second of these two has no import, so it resolves to this package.
        registry.register(SamsungKnoxLegacyModule.class);
        registry.register(SamsungLegacyModule.class);
        // This package's AlphaQuebecModule is spelled out because bare AlphaQuebecModule is the
        // featurecontrol import registered inside the helper for enterprise modes.
        registry.register(net.quaritor.mobicontrol.AlphaQuebecModule.class);
        registry.register(SonyApplicationControlModule.class);
        registry.register(DeltaAlphaModule.class);
        registry.register(SonyDeviceAdminLifecycleModule.class);
        registry.register(SonyDeviceAdminModule.class);
        // Device EchoQuebec and EchoSierra are written in full because the bare names belong to
        // featurecontrol imports, and lockdown has classes of those names too.
        registry.register(net.quaritor.mobicontrol.device.EchoQuebecModule.class);
        registry.register(net.quaritor.mobicontrol.device.EchoSierraModule.class);
        registry.register(LimaXrayModule.class);
        registry.register(MikeAlphaModule.class);
        registry.register(LimaYankeeModule.class);
        registry.register(LimaZuluModule.class);
        registry.register(MikeIndiaModule.class);
        registry.register(net.quaritor.mobicontrol.device.EchoUniformModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.BravoCharlieModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.AlphaHotelModule.class);
        // SonyMdmModule resolves to the mdm import.
        registry.register(SonyMdmModule.class);
        registry.register(MikeCharlieModule.class);
        registry.register(MikeEchoModule.class);
        registry.register(MikeFoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.AlphaLimaModule.class);
        registry.register(MikeHotelModule.class);
        registry.register(SonyMdmV71ApplicationControlModule.class);
        registry.register(MikeGolfModule.class);
        registry.register(SonyScriptModule.class);
        registry.register(MikeBravoModule.class);
        // Seven sd-card classes, the three generic ones in ascending number order, then the four
        // enterprise ones in ascending order.
        registry.register(Generic42SdCardModule.class);
        registry.register(Generic44SdCardModule.class);
        registry.register(Generic50SdCardModule.class);
        registry.register(Enterprise44SdCardModule.class);
        registry.register(Enterprise50SdCardModule.class);
        registry.register(Enterprise60SdCardModule.class);
        registry.register(Enterprise80SdCardModule.class);
        // The echonovember classes sit together, with one service-package class in the middle. Two
        // more echonovember classes, QuebecModule and YankeeModule, are registered earlier.
        registry.register(net.quaritor.mobicontrol.echonovember.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.NovemberModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.OscarModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.service.JuliettModule.class);
        registry.register(net.quaritor.mobicontrol.echonovember.AlphaAlphaModule.class);
        registry.register(net.quaritor.mobicontrol.tnc.GolfModule.class);
        registry.register(UiModule.class);
        registry.register(MikeTangoModule.class);
        registry.register(MikeUniformModule.class);
        registry.register(MikeVictorModule.class);
        registry.register(MikeRomeoModule.class);
        // Bare BravoJuliettModule is the wifi import. The featurecontrol and script classes of
        // this name are spelled out later.
        registry.register(BravoJuliettModule.class);
        registry.register(net.quaritor.mobicontrol.webclip.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.webclip.CharlieModule.class);
        // Five access-point classes from wifi.ap imports, the generic pair first.
        registry.register(WifiApModule.class);
        registry.register(WifiApManagerModule.class);
        registry.register(EnterpriseWifiApManager80Module.class);
        registry.register(SamsungWifiApManagerModule.class);
        registry.register(SamsungKnox321WifiApManagerModule.class);
        // wifi classes spelled out because ZuluModule, BravoWhiskeyModule, AlphaOscarModule,
        // BravoHotelModule, BravoBravoModule and BravoFoxtrotModule are names shared with other
        // packages. Bare AlphaZuluModule among them is the wifi import.
        registry.register(net.quaritor.mobicontrol.wifi.ZuluModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.BravoWhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.AlphaOscarModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.BravoHotelModule.class);
        registry.register(AlphaZuluModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.BravoBravoModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.BravoFoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.connectivity.AlphaMikeModule.class);
        registry.register(MikeKiloModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotbravo.bravo.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.alphatango.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.charlieoscar.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.charlieoscar.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.charlieoscar.DeltaModule.class);
        // Four hardware.scanner classes. CharlieModule, BravoModule and TangoModule from that
        // package are registered at other points.
        registry.register(net.quaritor.mobicontrol.hardware.scanner.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.scanner.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.scanner.OscarModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.scanner.LimaModule.class);
        // lockdown.CharlieLimaModule needs its full name because the bare name is the
        // featurecontrol import. The three Charlie* names after it are lockdown imports.
        registry.register(net.quaritor.mobicontrol.lockdown.CharlieLimaModule.class);
        registry.register(CharlieHotelModule.class);
        registry.register(CharlieIndiaModule.class);
        registry.register(CharlieJuliettModule.class);
        registry.register(MikeSierraModule.class);
        registry.register(net.quaritor.mobicontrol.device.CharlieTangoModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.alpha.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.device.AlphaPapaModule.class);
        // Classes from net.quaritor.mobiscan, net.quaritor.externalcommunication and the
        // apiservice package, all without imports.
        registry.register(net.quaritor.mobiscan.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.BravoJuliettModule.class);
        registry.register(net.quaritor.externalcommunication.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.apiservice.CharlieModule.class);
        // Three device imports, then two featurecontrol imports.
        registry.register(DeltaMikeModule.class);
        registry.register(DeltaQuebecModule.class);
        registry.register(DeltaNovemberModule.class);
        registry.register(JuliettWhiskeyModule.class);
        registry.register(JuliettTangoModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaIndiaModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.AlphaIndiaModule.class);
        // dozemode classes written in full, with the featurecontrol LimaCharlieModule import
        // placed between them.
        registry.register(net.quaritor.mobicontrol.dozemode.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.dozemode.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.dozemode.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.dozemode.NovemberModule.class);
        registry.register(LimaCharlieModule.class);
        registry.register(net.quaritor.mobicontrol.dozemode.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.dozemode.JuliettModule.class);
        registry.register(JuliettXrayModule.class);
        registry.register(net.quaritor.mobicontrol.device.GarminSettingsTileModule.class);
        registry.register(FoxtrotQuebecModule.class);
        registry.register(GarminApplicationControlModule.class);
        registry.register(GolfBravoModule.class);
        registry.register(HuaweiDeviceAdminModule.class);
        registry.register(HuaweiApplicationControlModule.class);
        registry.register(net.quaritor.mobicontrol.alphafoxtrot.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.systemupdate.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.feature.papa.HotelModule.class);
        registry.register(MikeLimaModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.FoxtrotJuliettModule.class);
        registry.register(MikeMikeModule.class);
        // From here six private helpers run one after another, each adding its own group in place,
        // so their classes land between MikeMikeModule above and debugreport.OscarModule below. In
        // order they add a large mixed group, the enterprise-mode group, three reporting classes,
        // three status services, four googleplay classes and one safetynet class.
        registerZebraModules(registry);
        // Runs after the first helper and before the reporting helpers. Moving it would change
        // where its classes fall relative to both.
        registerAfwModules(registry);
        registerProfileReporting(registry);
        registerDseServices(registry);
        registerGooglePlayService(registry);
        registerSafetyNetModules(registry);
        // The list resumes after the helpers with debugreport and hardware.scanner classes written
        // in full.
        registry.register(net.quaritor.mobicontrol.debugreport.OscarModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.scanner.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.scanner.BravoModule.class);
        // Bare CharlieEchoModule is the lockdown import. The lockdown EchoQuebec, EchoSierra,
        // EchoWhiskey and FoxtrotHotel classes after it are spelled out because those bare names
        // mean featurecontrol imports.
        registry.register(CharlieEchoModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoQuebecModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoSierraModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoWhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.FoxtrotHotelModule.class);
        // HostObjectModule resolves to the script.javascriptengine.hostobject import. The timeout
        // host-object class is spelled out.
        registry.register(HostObjectModule.class);
        registry.register(net.quaritor.mobicontrol.script.TimeoutHostObjectModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotbravo.KiloModule.class);
        registry.register(net.quaritor.mobicontrol.shareddevice.KiloModule.class);
        // Bare CharlieFoxtrotModule is the vpn import. wifi.CharlieFoxtrotModule, added by the
        // first helper, is a different class.
        registry.register(CharlieFoxtrotModule.class);
        // Extra classes from setExtraModules are inserted here, after every fixed entry but the
        // last three, so StrictModeModule and the two deltaindia classes always follow them. If
        // the setter was never called or was given null, nothing is added at this point.
        addInstrumentationModules(registry);
        registry.register(StrictModeModule.class);
        registry.register(net.quaritor.mobicontrol.deltaindia.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.deltaindia.BravoModule.class);
    }

    /**
     * Stores the caller's Iterable by reference without copying or checking it. A collection
     * changed after this call is iterated in its changed state at the next registerModules call.
     * Passing null turns the extra modules off again. The value stays in place for all later agent
     * registries until replaced.
     */
    public static void setExtraModules(Iterable<Class<? extends AbstractModule>> extraModules){
        ModuleRegistryFactory.instrumentationModules = extraModules;
    }

    /**
     * Adds the seven classes shared by the agent and splash-screen registries and returns the same
     * registry it was given. Both callers ignore that return value.
     */
    private static ModuleRegistry2 registerSplashScreenLockdownModule(ModuleRegistry2 module) {
        // Bare AlphaMikeModule resolves to the lockdown.kiosk import, not to the device, lockdown,
        // alphasierra, email.exchange, wifi or connectivity classes of that name that the fixed
        // list spells out.
        module.register(AlphaMikeModule.class);
        // Bare AlphaLimaModule is also the lockdown.kiosk import, distinct from the echoquebec,
        // email.exchange and featurecontrol classes of that name.
        module.register(AlphaLimaModule.class);
        // Bare AlphaNovemberModule is the lockdown.kiosk import. The certificate, datacollection
        // and hardware classes of that name are registered only in the agent list.
        module.register(AlphaNovemberModule.class);
        // Bare AlphaOscarModule is the lockdown.kiosk import as well, not the datacollection,
        // alphasierra or wifi class.
        module.register(AlphaOscarModule.class);
        // These three come from net.quaritor.mobicontrol and are written in full because the bare
        // names AlphaWhiskeyModule, AlphaYankeeModule and AlphaXrayModule are bound to imports
        // from other packages.
        module.register(net.quaritor.mobicontrol.AlphaWhiskeyModule.class);
        module.register(net.quaritor.mobicontrol.AlphaYankeeModule.class);
        module.register(net.quaritor.mobicontrol.AlphaXrayModule.class);
        return module;
    }

    /**
     * Adds the two classes only the splash-screen registry receives and returns the registry
     * passed in, which its caller ignores.
     */
    private static ModuleRegistry2 registerSplashScreenOnlyModule(ModuleRegistry2 module) {
        // Resolves to the lockdown.kiosk import, the same package as the first four classes of the
        // shared lockdown group.
        module.register(SplashScreenModule.class);
        // No import exists for this name, so it resolves to the class in net.quaritor.mobicontrol.
        module.register(SplashScreenServiceConnectorModule.class);
        return module;
    }

    /**
     * Adds the four googleplay classes with no condition, so every agent registry carries all
     * four.
     */
    private static void registerGooglePlayService(final ModuleRegistry2 registry) {
        registry.register(net.quaritor.mobicontrol.googleplay.GooglePlayServicesModule.class);
        registry.register(net.quaritor.mobicontrol.googleplay.GooglePlayServicesApplicationModule.class);
        registry.register(net.quaritor.mobicontrol.googleplay.GooglePlayServicesDevicePolicyModule.class);
        registry.register(net.quaritor.mobicontrol.googleplay.GooglePlayServicesLocationModule.class);
    }

    /**
     * A single class, added with no condition on every agent build.
     */
    private static void registerSafetyNetModules(final ModuleRegistry2 registry) {
        registry.register(net.quaritor.mobicontrol.safetynet.SafetyNetModule.class);
    }

    /**
     * Adds a fixed mixed group of device, hardware, certificate, packager, script, migration, wifi
     * and connectivity classes with no condition. It is the first of the helpers registerModules
     * calls.
     */
    private static void registerZebraModules(final ModuleRegistry2 registry) {
        // Spelled out because bare FoxtrotHotelModule is the featurecontrol import.
        // alphasierra.AlphaSierraModule on the next line is spelled out because bare
        // AlphaSierraModule is the lockdown import.
        registry.register(net.quaritor.mobicontrol.device.FoxtrotHotelModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.AlphaSierraModule.class);
        registry.register(net.quaritor.mobicontrol.device.FoxtrotIndiaModule.class);
        registry.register(net.quaritor.mobicontrol.deltawhiskey.AlphaModule.class);
        // Bare DeltaTangoModule resolves to the echoquebec import.
        registry.register(DeltaTangoModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotbravo.TangoModule.class);
        registry.register(net.quaritor.mobicontrol.script.BravoJuliettModule.class);
        // Device EchoWhiskey, EchoXray and EchoYankee are written in full because those bare names
        // are featurecontrol imports, and lockdown also has an EchoYankeeModule.
        registry.register(net.quaritor.mobicontrol.device.EchoWhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.device.EchoXrayModule.class);
        registry.register(net.quaritor.mobicontrol.systemupdate.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.device.EchoYankeeModule.class);
        // A different class from certificate.CertificateModule, which the fixed list registers.
        registry.register(net.quaritor.mobicontrol.certificate.CertificateModule2.class);
        registry.register(net.quaritor.mobicontrol.hardware.scanner.TangoModule.class);
        // Spelled out because bare CharlieFoxtrotModule is the vpn import registered at the end of
        // the fixed list.
        registry.register(net.quaritor.mobicontrol.wifi.CharlieFoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.ZebraMx321Module.class);
        // hardware AlphaXray and AlphaZulu are written in full because the bare names belong to
        // wifi imports.
        registry.register(net.quaritor.mobicontrol.hardware.AlphaXrayModule.class);
        registry.register(net.quaritor.mobicontrol.hardware.AlphaZuluModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.BravoKiloModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.BravoLimaModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.BravoMikeModule.class);
        // Three application-control imports, unnumbered first, then the 50 and 70 variants.
        registry.register(ZebraApplicationControlModule.class);
        registry.register(Zebra50ApplicationControlModule.class);
        registry.register(Zebra70ApplicationControlModule.class);
        // Bare MikeWhiskeyModule is the featurecontrol import.
        registry.register(MikeWhiskeyModule.class);
        registry.register(net.quaritor.mobicontrol.echooscar.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.charliexray.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotbravo.YankeeModule.class);
        registry.register(net.quaritor.mobicontrol.packager.BravoSierraModule.class);
        registry.register(net.quaritor.mobicontrol.packager.BravoPapaModule.class);
        registry.register(net.quaritor.mobicontrol.device.FoxtrotKiloModule.class);
        registry.register(net.quaritor.mobicontrol.xmlstage.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.script.ZebraEmdkModule.class);
        registry.register(net.quaritor.mobicontrol.device.FoxtrotNovemberModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotbravo.XrayModule.class);
        // The keystore import, then a legacy keystore class spelled out, then CertInstallerModule.
        // All three come from the certificate package.
        registry.register(ZebraEmdkKeystoreModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.ZebraEmdkKeystoreLegacyModule.class);
        registry.register(CertInstallerModule.class);
        // datacollection.AlphaZuluModule written in full because bare AlphaZuluModule is the wifi
        // import.
        registry.register(net.quaritor.mobicontrol.datacollection.AlphaZuluModule.class);
        // The two migration classes come next to each other, the named one first.
        registry.register(net.quaritor.mobicontrol.migration.MigrationModule.class);
        registry.register(net.quaritor.mobicontrol.migration.NovemberModule.class);
        registry.register(net.quaritor.mobicontrol.bravolima.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.echo.LimaModule.class);
        // Another keystore class from the certificate imports, registered apart from the first
        // keystore pair.
        registry.register(ZebraMx321KeystoreModule.class);
        registry.register(net.quaritor.mobicontrol.broadcastreceiver.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.echofoxtrot.CharlieModule.class);
        // Bare GolfHotelModule is the lockdown import. alphasierra.AlphaTangoModule after it is
        // spelled out because bare AlphaTangoModule means wifi.
        registry.register(GolfHotelModule.class);
        registry.register(net.quaritor.mobicontrol.alphasierra.AlphaTangoModule.class);
        // Five connectivity classes without imports. connectivity.AlphaHotelModule, the one
        // connectivity class imported, is registered in the fixed list.
        registry.register(net.quaritor.mobicontrol.connectivity.WifiAwareModule.class);
        registry.register(net.quaritor.mobicontrol.connectivity.LowpanModule.class);
        registry.register(net.quaritor.mobicontrol.connectivity.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.connectivity.UniformModule.class);
        registry.register(net.quaritor.mobicontrol.connectivity.YankeeModule.class);
    }

    /**
     * Registered unconditionally on every agent build. No check for profile or device-owner state
     * is made here. Several names below have no import and resolve to classes in
     * net.quaritor.mobicontrol.
     */
    private static void registerAfwModules(final ModuleRegistry2 registry) {
        // Device-admin classes from admin imports come first, then certificate and email classes
        // written in full. Then come application control, auth, featurecontrol, permission,
        // lockdown, script and system-update groups, all in the order written.
        registry.register(AfwCertifiedDeviceAdminModule.class);
        registry.register(AfwManagedDeviceDeviceAdminLifecycleModule.class);
        registry.register(Afw60CertifiedDeviceAdminModule.class);
        registry.register(Afw70ManagedDeviceDeviceAdminModule.class);
        registry.register(Afw80ManagedDeviceDeviceAdminModule.class);
        registry.register(Afw80ManagedProfileDeviceAdminModule.class);
        // Ten certificate-package classes without imports, so each is spelled out; several of
        // their simple names also exist in the featurecontrol and device packages registered
        // below.
        registry.register(net.quaritor.mobicontrol.certificate.RestrictedCertificateModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.AfwCertificateModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.AlphaUniformModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.email.exchange.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaoscar.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.KiloModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.NovemberModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.charliezulu.BravoModule.class);
        // Profile and device application-control classes from appcontrol imports, the 100 variants
        // right after their unnumbered counterparts.
        registry.register(AfwManagedProfileApplicationControlModule.class);
        registry.register(Afw100ManagedProfileApplicationControlModule.class);
        registry.register(CopeManagedProfileApplicationControlModule.class);
        registry.register(Cope100ManagedProfileApplicationControlModule.class);
        registry.register(AfwManagedDeviceApplicationControlModule.class);
        registry.register(net.quaritor.mobicontrol.echocharlie.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotvictor.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.vpn.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.wifi.EchoModule.class);
        // Bare FoxtrotUniformModule is the featurecontrol import.
        registry.register(FoxtrotUniformModule.class);
        // Spelled out because bare AlphaXrayModule is the wifi import. The next line is spelled
        // out because bare BravoAlphaModule is the lockdown import.
        registry.register(net.quaritor.mobicontrol.featurecontrol.AlphaXrayModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.BravoAlphaModule.class);
        // The afw-core modules of this package (one per Android Enterprise mode), the COPE agent
        // icon command and the named constants, registered here and below.
        registry.register(AfwCoreModule.class);
        registry.register(AfwManagedProfileModule.class);
        registry.register(AfwOrganizationOwnedManagedProfileModule.class);
        // Device classes without imports, written in full because PapaModule, MikeModule and
        // HotelModule are names taken by other imports or packages.
        registry.register(net.quaritor.mobicontrol.device.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.device.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.device.HotelModule.class);
        // Managed-profile and managed-device auth classes from auth imports.
        registry.register(Afw70ManagedProfileActivePasswordSufficiencyCheckerModule.class);
        registry.register(Afw70ManagedProfilePasswordPolicyModule.class);
        registry.register(Afw81OnlyManagedProfileActivePasswordSufficiencyCheckerModule.class);
        registry.register(AfwCertifiedBaseAuthModule.class);
        registry.register(Afw70ManagedProfileAuthModule.class);
        registry.register(Afw80ManagedProfileAuthModule.class);
        registry.register(Afw80ManagedDeviceAuthModule.class);
        // featurecontrol classes without imports. The last one, AlphaWhiskeyModule, is spelled out
        // because the bare name means the bravofoxtrot import.
        registry.register(net.quaritor.mobicontrol.featurecontrol.BravoBravoModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.JuliettModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.VictorModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.AlphaWhiskeyModule.class);
        registry.register(AgentIconCommandModule.class);
        registry.register(net.quaritor.mobicontrol.device.NovemberModule.class);
        // device.PostDeviceWipeModule is a different class from the imported
        // PostDeviceWipeModule2, which the fixed list registers.
        registry.register(net.quaritor.mobicontrol.device.PostDeviceWipeModule.class);
        registry.register(AfwCopeManagedDeviceModule.class);
        registry.register(AfwCopeManagedProfileModule.class);
        registry.register(NamedConstantsModule.class);
        // lockdown.RomeoModule and the device classes after it are written in full because their
        // simple names are shared with echoquebec, hardware, script and many other packages.
        registry.register(net.quaritor.mobicontrol.lockdown.RomeoModule.class);
        registry.register(net.quaritor.mobicontrol.device.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.device.SierraModule.class);
        registry.register(net.quaritor.mobicontrol.device.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.device.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.device.FoxtrotModule.class);
        // One managed-device auth class and three reset pass-code services, all from auth imports.
        registry.register(Afw60ManagedDeviceAuthModule.class);
        registry.register(AfwManagedProfileResetPassCodeServiceModule.class);
        registry.register(Afw80ManagedProfileResetPassCodeServiceModule.class);
        registry.register(Afw80ManagedDeviceResetPassCodeServiceModule.class);
        // Bare AlphaYankeeModule is the featurecontrol import. It is a different class from
        // net.quaritor.mobicontrol.AlphaYankeeModule in the shared lockdown group.
        registry.register(AlphaYankeeModule.class);
        registry.register(net.quaritor.mobicontrol.broadcastreceiver.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.AlphaVictorModule.class);
        // Bare BravoIndiaModule is the featurecontrol import. The featurecontrol classes around it
        // without imports are spelled out.
        registry.register(BravoIndiaModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.IndiaModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.UniformModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.TangoModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.BravoCharlieModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.AlphaFoxtrotModule.class);
        // Bare AlphaQuebecModule is the featurecontrol import, distinct from the
        // net.quaritor.mobicontrol class in the fixed list.
        registry.register(AlphaQuebecModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.AlphaIndiaModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.AlphaLimaModule.class);
        // Two managed-device application-control imports, 60 before 90.
        registry.register(Afw60ManagedDeviceApplicationControlModule.class);
        registry.register(Afw90ManagedDeviceApplicationControlModule.class);
        // Four permission classes without imports. permission.YankeeModule, the imported one, sits
        // in the fixed list instead.
        registry.register(net.quaritor.mobicontrol.permission.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.permission.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.permission.JuliettModule.class);
        registry.register(net.quaritor.mobicontrol.permission.CharlieModule.class);
        // Four lockdown classes spelled out because CharlieModule, EchoModule, GolfModule and
        // KiloModule exist in many packages.
        registry.register(net.quaritor.mobicontrol.lockdown.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.KiloModule.class);
        registry.register(net.quaritor.mobicontrol.deltaalpha.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.startup.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.foregroundservice.BravoModule.class);
        // Two application-control manager imports, 113 before 115.
        registry.register(AfwManagedDeviceSotiAndroidPlus113ApplicationControlManagerModule.class);
        registry.register(AfwManagedDeviceSotiAndroidPlus115ApplicationControlManagerModule.class);
        registry.register(net.quaritor.mobicontrol.alphacharlie.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.reporting.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.reporting.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.alphaoscar.CharlieModule.class);
        // Three script classes without imports, two of them with enterprise-mode names.
        registry.register(net.quaritor.mobicontrol.script.AfwManagedModule.class);
        registry.register(net.quaritor.mobicontrol.script.AfwOrganizationOwnedModule.class);
        registry.register(net.quaritor.mobicontrol.script.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.lockdown.YankeeModule.class);
        // Two application-container imports, the managed-profile one first.
        registry.register(AfwManagedProfileApplicationContainerModule.class);
        registry.register(CopeManagedDeviceApplicationContainerModule.class);
        registry.register(net.quaritor.mobicontrol.certificate.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.bravopapa.BravoModule.class);
        registry.register(net.quaritor.mobicontrol.charliequebec.AlphaModule.class);
        // Seven echoquebec classes written in full, with more from that package (RomeoModule,
        // BravoBravoModule, AlphaLimaModule, DeltaTangoModule) registered elsewhere.
        registry.register(net.quaritor.mobicontrol.echoquebec.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.echoquebec.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.echoquebec.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.echoquebec.EchoModule.class);
        registry.register(net.quaritor.mobicontrol.echoquebec.HotelModule.class);
        registry.register(net.quaritor.mobicontrol.echoquebec.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.echoquebec.CharlieModule.class);
        registry.register(net.quaritor.mobicontrol.bravofoxtrot.AlphaModule.class);
        registry.register(AfwApplicationManagerModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotfoxtrot.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotfoxtrot.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.alphawhiskey.AlphaModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrothotel.BravoModule.class);
        // Three device-policy-manager handler classes from admin imports, unnumbered first, then
        // 50 and 90.
        registry.register(DevicePolicyManagerHandlerModule.class);
        registry.register(Android50DevicePolicyManagerHandlerModule.class);
        registry.register(Android90DevicePolicyManagerHandlerModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.KiloModule.class);
        // This package's OscarModule, spelled out because bare OscarModule means the script
        // import.
        registry.register(net.quaritor.mobicontrol.OscarModule.class);
        registry.register(net.quaritor.mobicontrol.alphawhiskey.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.alphawhiskey.EchoModule.class);
        // FeatureControlBaseModule resolves through its import. The three featurecontrol classes
        // after it have no imports.
        registry.register(FeatureControlBaseModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.FeatureControlAndroid28Module.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.CopeFeatureControlModule.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.ManagedProfileFeatureControlModule.class);
        registry.register(RestrictionMessageModule.class);
        registry.register(net.quaritor.mobicontrol.script.KiloModule.class);
        registry.register(net.quaritor.mobicontrol.charlie.FoxtrotModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotfoxtrot.NovemberModule.class);
        registry.register(net.quaritor.mobicontrol.foxtrotfoxtrot.PapaModule.class);
        registry.register(net.quaritor.mobicontrol.bravopapa.MikeModule.class);
        registry.register(net.quaritor.mobicontrol.alphawhiskey.DeltaModule.class);
        registry.register(net.quaritor.mobicontrol.alphawhiskey.GolfModule.class);
        registry.register(net.quaritor.mobicontrol.charlie.DeltaModule.class);
        // FeatureControlModule2 from the featurecontrol import is a different class from
        // FeatureControlModule in the fixed list.
        registry.register(FeatureControlModule2.class);
        registry.register(net.quaritor.mobicontrol.featurecontrol.AfwManagedDeviceFeatureControlModule.class);
        registry.register(net.quaritor.mobicontrol.bravopapa.LimaModule.class);
        registry.register(net.quaritor.mobicontrol.datacollection.TelecomsDataModule.class);
        // Android Enterprise lock tasks, global proxy, work profile disabling and system update policy.
        registry.register(net.quaritor.mobicontrol.locktasks.AfwLockTasksModule.class);
        registry.register(net.quaritor.mobicontrol.amazonproxy.GlobalProxyModule.class);
        registry.register(net.quaritor.mobicontrol.workprofile.AfwDisableProfileModule.class);
        // Four systemupdate classes with API suffixes. systemupdate BravoModule and DeltaModule
        // are registered in the fixed list and EchoModule in the first helper.
        registry.register(net.quaritor.mobicontrol.systemupdate.SystemUpdateModuleApi23.class);
        registry.register(net.quaritor.mobicontrol.systemupdate.SystemUpdateModuleApi28.class);
        registry.register(net.quaritor.mobicontrol.systemupdate.SystemUpdateModuleCopeApi26.class);
        registry.register(net.quaritor.mobicontrol.systemupdate.SystemUpdateModuleCopeApi28.class);
    }

    /**
     * Three reporting classes, two from the reporting package and the last from featurereport,
     * added with no condition.
     */
    private static void registerProfileReporting(final ModuleRegistry2 registry) {
        registry.register(net.quaritor.mobicontrol.reporting.ProfileFeatureCollectionModule.class);
        registry.register(net.quaritor.mobicontrol.reporting.ProfileOemSpecificCollectorModule.class);
        registry.register(net.quaritor.mobicontrol.featurereport.KnoxReportingBindings.class);
    }

    /**
     * Three device-status services added with no condition.
     */
    private static void registerDseServices(final ModuleRegistry2 registry) {
        registry.register(net.quaritor.mobicontrol.services.DseDeviceStatusWifiModule.class);
        registry.register(net.quaritor.mobicontrol.services.DseDeviceStatusApplicationRunningModule.class);
        registry.register(net.quaritor.mobicontrol.services.DseDeviceStatusBrowserHistoryModule.class);
    }

    /**
     * Registers each class of the stored Iterable in iteration order. A null Iterable adds
     * nothing, and null elements are skipped individually without stopping the loop. For example,
     * an Iterable of [A, null, B] registers A then B. No duplicate check is made here.
     */
    private static void addInstrumentationModules(ModuleRegistry2 registry) {
        if (instrumentationModules != null) {
            // A fresh iterator is taken on every call, so each registerModules run walks the whole
            // Iterable from its start.
            for (Class<? extends AbstractModule> moduleClass : instrumentationModules) {
                if (moduleClass != null) {
                    registry.register(moduleClass);
                }
            }
        }
    }
}
