/*
 * Migration module for the listed Zebra features that adds EnrollmentMigrationInstaller as the
 * singleton MigrationInstaller and registers the certificate install script command.
 */
package net.quaritor.mobicontrol.migration;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = {DeviceModel.ZEBRA_EMDK, DeviceModel.ZEBRA_MX321})
@ComponentVersionAnnotation(minor = 24)
@ModuleName("migration")
public class MigrationModule extends MigrationBaseModule {
    @Override
    protected void configure() {
        // Base bindings come first, so the handler and "__migrate" command are present alongside
        // the ones added here.
        super.configure();
        bind(MigrationInstaller.class).to(EnrollmentMigrationInstaller.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(CertInstallScriptCommand.COMMAND_NAME).to(CertInstallScriptCommand.class).in(Singleton.class);
    }
}
