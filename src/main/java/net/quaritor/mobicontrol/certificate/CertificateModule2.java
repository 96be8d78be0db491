/*
 * Guice module for ZEBRA_MX321 devices that wires the certificate stack (credential storage,
 * certificate command, manager, provider, setup, master-certificate handling and the service
 * manager), each as one shared instance. It also adds three script commands by name to the binder
 * returned by getScriptCommandBinder, and supplies the master-certificate alias suffix as a
 * constant string.
 */
package net.quaritor.mobicontrol.certificate;

import static net.quaritor.mobicontrol.mdm.DeviceModel.ZEBRA_MX321;
import static net.quaritor.mobicontrol.mdm.Vendor.ZEBRA;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.command.ShellCommandRunner;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.service.DefaultServiceManager;
import net.quaritor.mobicontrol.service.ServiceManager;

@ComponentModulesAnnotation(features = ZEBRA_MX321)
@ComponentSpecAnnotation(requirements = ZEBRA)
@ModuleName(value = "certificate")
public class CertificateModule2 extends BinderHolderModule {

    @Override
    protected void configure() {

        // The constant "1" is what MasterCertificateHandler receives through
        // @MasterCertificateSuffix, so its alias becomes "MxXmlMasterCertificate1".
        bind(String.class).annotatedWith(MasterCertificateSuffix.class).toInstance("1");

    	bind(CredentialStorage.class).to(ZebraCredentialStorageManager.class).in(Singleton.class);
        bind(CertificateCommand.class).to(MotorolaCertificateStorage.class).in(Singleton.class);
        bind(BootCompleteReceiver.class).in(Singleton.class);
        bind(CertificateManager.class).to(DefaultCertificateManager.class).in(Singleton.class);
        bind(ZebraCertificateSetup.class).in(Singleton.class);
        bind(MasterCertificateHandler.class).in(Singleton.class);

        bind(CertificateProvider.class).to(ZebraInstalledCertificates.class).in(Singleton.class);
        // Guice honours both javax.inject.Singleton and com.google.inject.Singleton as the same
        // singleton scope, so mixing the two in this module gives the same result.
        bind(ServiceManager.class).to(DefaultServiceManager.class).in(com.google.inject.Singleton.class);

        // Each string is the key under which its command class is added to the script command
        // binder; renaming a key changes the name the command is registered under.
        getScriptCommandBinder().addBinding("certimport").to(CertificateImportCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certdelete").to(CertificateDeleteCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("execute_shell").to(ShellCommandRunner.class).in(Singleton.class);

    }
}
