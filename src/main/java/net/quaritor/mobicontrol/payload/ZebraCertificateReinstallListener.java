/*
 * Registered for the admin onEnabled event. Its reinstallCertificates override takes each
 * certificate the resolver lists, reads its data and password, builds an entry with the detected
 * certificate type, and hands it to the installer. The persistence, packager, storage and logger
 * dependencies are passed to FeatureReinforcementListener; this class adds only the certificate
 * step.
 */
package net.quaritor.mobicontrol.payload;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.certificate.CertificateArgsParser;
import net.quaritor.mobicontrol.certificate.CertificateCommand;
import net.quaritor.mobicontrol.certificate.CertificateDataReader;
import net.quaritor.mobicontrol.certificate.CertificateEntry;
import net.quaritor.mobicontrol.certificate.CertificateInfo;
import net.quaritor.mobicontrol.certificate.CertificateResolver;
import net.quaritor.mobicontrol.certificate.CertificateUtils;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.packager.AbstractPackageInstaller;
import net.quaritor.mobicontrol.packager.PackageStorage;
import net.quaritor.mobicontrol.storage.Persistence;

@EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.admin.onEnabled"))
public class ZebraCertificateReinstallListener extends FeatureReinforcementListener {
    private final Logger2 logger;
    private final CertificateResolver certificateStore;
    private final CertificateDataReader certificateReader;
    private final CertificateCommand certificateInstaller;
    private final CertificateArgsParser certificateBuilder;

    @Inject
    ZebraCertificateReinstallListener(Persistence persistence, AbstractPackageInstaller packager, PackageStorage packageStorage, Logger2 logger, CertificateResolver certificateStore,
                                             CertificateDataReader certificateReader, CertificateCommand certificateInstaller, CertificateArgsParser certificateBuilder) {
        super(persistence, packager, packageStorage, logger);
        this.logger = logger;
        this.certificateStore = certificateStore;
        this.certificateReader = certificateReader;
        this.certificateInstaller = certificateInstaller;
        this.certificateBuilder = certificateBuilder;
    }

    @Override
    void reinstallCertificates() {
        logger.debug("[ZebraFeatureReinforcementListener][reinstallCertificates] begin");

        List<CertificateInfo> certificates = certificateStore.getCertificates();

        // A null list is treated like an empty one: nothing is installed and no error is logged.
        if (certificates != null) {
            for (CertificateInfo certificate : certificates) {
                byte[] certificateBytes = certificateReader.readCertificateData(certificate);
                String password = certificateReader.readPassword(certificate);
                logger.debug("[ZebraFeatureReinforcementListener][reinstallCertificates] reinstalling certificate %s ", certificate);
                // The type is detected from the same bytes and password that go into the entry.
                CertificateEntry entry = certificateBuilder.createEntry("", certificateBytes, CertificateUtils.detectCertificateType(certificateBytes, password), password, "");
                // Nothing is caught here, so an exception from reading or installing one
                // certificate ends the loop, and the later certificates are not reinstalled.
                certificateInstaller.install(entry);
            }
        }
    }
}
