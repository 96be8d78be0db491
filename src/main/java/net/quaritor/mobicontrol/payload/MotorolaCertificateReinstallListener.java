package net.quaritor.mobicontrol.payload;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate.CertificateArgsParser;
import net.quaritor.mobicontrol.certificate.CertificateCommand;
import net.quaritor.mobicontrol.certificate.CertificateDataReader;
import net.quaritor.mobicontrol.certificate.CertificateResolver;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.packager.AbstractPackageInstaller;
import net.quaritor.mobicontrol.packager.PackageStorage;
import net.quaritor.mobicontrol.storage.Persistence;

/**
 * Motorola devices keep the agent data under /enterprise as Zebra devices do (MotorolaStorageModule),
 * so after a reset the packages and certificates are put back the same way, on the admin onEnabled
 * event.
 */
@EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.admin.onEnabled"))
public class MotorolaCertificateReinstallListener extends ZebraCertificateReinstallListener {

    @Inject
    MotorolaCertificateReinstallListener(Persistence persistence, AbstractPackageInstaller packager, PackageStorage packageStorage, Logger2 logger,
                                         CertificateResolver certificateStore, CertificateDataReader certificateReader,
                                         CertificateCommand certificateInstaller, CertificateArgsParser certificateBuilder) {
        super(persistence, packager, packageStorage, logger, certificateStore, certificateReader, certificateInstaller, certificateBuilder);
    }
}
