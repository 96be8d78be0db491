package net.quaritor.mobicontrol.certificate;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;

/**
 * Puts the MX XML master certificate in place once the agent has started, so the Zebra MX XML
 * API can be used; nothing is done while it is installed.
 */
@AutoRegistered
public class ZebraCertificateSetup {

    private final MasterCertificateHandler masterCertificateHandler;
    private final Logger2 logger;

    @Inject
    public ZebraCertificateSetup(final MasterCertificateHandler masterCertificateHandler, final Logger2 logger) {
        this.masterCertificateHandler = masterCertificateHandler;
        this.logger = logger;
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void onPostStartup(final Message2 message) {
        if (masterCertificateHandler.isMasterCertificateMissing()) {
            logger.info("[ZebraCertificateSetup][onPostStartup] installing the master certificate");
            masterCertificateHandler.installMasterCertificate();
        }
    }
}
