/*
 * Guice module that binds CertificateInstaller to ZebraCertificateInstaller in singleton scope, so
 * one instance serves every injection point. Its annotations mark it enabled and tag it with the
 * ZEBRA_EMDK feature, minor version 26, the GOOGLE requirement and the name "cert-installer".
 */
package net.quaritor.mobicontrol.certificate;

import static net.quaritor.mobicontrol.mdm.DeviceModel.ZEBRA_EMDK;
import static net.quaritor.mobicontrol.mdm.Vendor.GOOGLE;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(features = ZEBRA_EMDK)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = GOOGLE)
@ModuleName(value = "cert-installer")
public class CertInstallerModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(CertificateInstaller.class).to(ZebraCertificateInstaller.class).in(Singleton.class);
    }
}
