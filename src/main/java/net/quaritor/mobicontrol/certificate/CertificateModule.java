/*
 * Motorola certificate module. It applies the base bindings first, then binds the credential store
 * and Motorola storage classes. It makes MotorolaCertificateStorage serve as the
 * CertificateCommand and registers the boot receiver and list provider as singletons. It also adds
 * an "execute_shell" script command.
 */
package net.quaritor.mobicontrol.certificate;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.command.ShellCommandRunner;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentModulesAnnotation(features = {DeviceModel.MOTOROLA_MX10, DeviceModel.MOTOROLA_MX11, DeviceModel.MOTOROLA_MX12, DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321})
@ComponentSpecAnnotation(requirements = Vendor.MOTOROLA)
@ModuleName("certificate")
public class CertificateModule extends BaseCertificateModule {
    @Override
    protected void configure() {
        // Must stay; without it the certimport and certdelete commands and the master-certificate
        // installer are never bound.
        super.configure();
        // Bound to itself, so MotoCredentialStorage and CertificateListProvider share one
        // CredentialStore instance.
        bind(CredentialStore.class).in(Singleton.class);
        bind(CredentialStorage.class).to(MotoCredentialStorage.class).in(Singleton.class);
        bind(CertificateCommand.class).to(net.quaritor.mobicontrol.certificate.MotorolaCertificateStorage.class).in(Singleton.class);
        bind(BootCompleteReceiver.class).in(Singleton.class);
        bind(CertificateProvider.class).to(CertificateListProvider.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("execute_shell").to(ShellCommandRunner.class).in(Singleton.class);
    }
}
