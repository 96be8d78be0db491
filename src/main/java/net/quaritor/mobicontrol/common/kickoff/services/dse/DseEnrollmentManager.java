/*
 * Enrolls the device from the DSE reply. enroll rewrites the enrollment URL for this device's
 * family, fetches the reply through DseEnrollmentClient and logs any error texts it carries. When
 * the reply lists deployment servers, it checks the rule's device family against the device and
 * then writes servers, site, class, name, root certificates and rule ID into the injected settings
 * objects. A reply with no servers becomes an exception, carrying the DSE error text when one is
 * present. The device family comes only from the injected device type, through getDeviceFamily.
 */
package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.comm.connection.ServerType;
import net.quaritor.mobicontrol.common.kickoff.services.BaseKickoffConfig;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffConfig;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffException2;
import net.quaritor.mobicontrol.device.DeviceType;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;

/**
 * Class is responsible to enroll the device if rule was found successfully.
 */
public class DseEnrollmentManager {
    /**
     * Family value passed to DseUrls by HttpServerChecker when it prepares its probe URL.
     */
    @Deprecated
    public static final int defaultDeviceFamily = 4;

    /**
     * Device name saved when the reply's device name is empty.
     */
    private static final String defaultDeviceName = "AndroidPlus %AUTONUM%";

    private final DseEnrollmentClient enrollmentClient;
    private final ServerKeys commSettings;
    private final ConnectionSettings enrollmentSettings;
    private final RootCertificateManager certificateManager;
    private final RootCertificateStorage certificateStorage;
    private final Logger2 logger;
    private final Integer deviceType;

    @Inject
    public DseEnrollmentManager(final DseEnrollmentClient enrollmentClient, final ServerKeys commSettings,
                                final ConnectionSettings enrollmentSettings, final RootCertificateManager certificateManager,
                                final RootCertificateStorage certificateStorage, final Logger2 logger, @DeviceType final Integer deviceType) {
        this.enrollmentClient = enrollmentClient;
        this.commSettings = commSettings;
        this.enrollmentSettings = enrollmentSettings;
        this.certificateManager = certificateManager;
        this.certificateStorage = certificateStorage;
        this.logger = logger;
        this.deviceType = deviceType;
    }

    /**
     * @param model
     *            Enrollment model.
     * @throws KickoffException2
     *             in case enrollment failed.
     *
     **/
    public void enroll(final EnrollmentModel model) throws KickoffException2 {
        final EnrollmentModel enrollModel = DseUrls.applyEnrollUrl(model, getDeviceFamily());

        // We have all data needed to attempt enrollment
        final DseEnrollmentModel dseModel = enrollmentClient.getDseEnrollmentModel(enrollModel);

        logEnrollErrorMessages(dseModel.getErrorLogMessage(), dseModel.getErrorUserMessage());

        // A non-empty server list means success; only then is the family checked and
        // saveEnrollmentInfo run, so a failed reply writes no settings here.
        if (dseModel.getDsList().length > 0) {
            verifyDeviceFamily(dseModel);
            saveEnrollmentInfo(dseModel);
        } else if (StringUtils2.isNotEmpty(dseModel.getErrorLogMessage())) {
            // With no servers, a non-empty DSE error log message takes precedence over the generic
            // connection error below.
            throw new BaseKickoffConfig("DSE error message: " + dseModel.getErrorLogMessage());
        } else {
            throw new KickoffException2("Failed to connect to DSE: " + enrollModel.toString());
        }
    }

    private void saveEnrollmentInfo(final DseEnrollmentModel dseModel) {
        final ServerList enrollmentSets = toRuleSet(dseModel.getDsList());

        // Clearing first drops previously saved servers before the new list becomes the primary
        // set.
        commSettings.clear();
        commSettings.setServers(ServerType.PRIMARY, enrollmentSets.withoutExcluded());

        enrollmentSettings.setSiteName(dseModel.getSiteName());
        enrollmentSettings.setDeviceClass(dseModel.getDeviceClass());

        if (StringUtils2.isNotEmpty(dseModel.getDeviceName())) {
            enrollmentSettings.setDeviceName(dseModel.getDeviceName());
        } else {
            logger.warn("[DseEnrollmentManager][saveEnrollmentInfo] DSE did provide a device name, using default: %s", defaultDeviceName);
            enrollmentSettings.setDeviceName(defaultDeviceName);
        }

        // Order matters: backups are removed, the reply's certificates are written to storage, and
        // only then imported from that storage, so the import sees the new set.
        certificateManager.removeBackupCertificates();
        certificateStorage.storeAllCertificates(dseModel.getRootCertificates());
        certificateManager.importCertificatesFromSettingsStorage();

        enrollmentSettings.setAddDeviceRuleId(dseModel.getAddDeviceRuleId());
    }

    /**
     * With deviceType 0x55 the device family is 4, so a rule reporting family 6 fails here and
     * enrollment stops before any setting is written. An unrecognised device type gives -1, which
     * matches only a rule family of -1.
     */
    protected void verifyDeviceFamily(final DseEnrollmentModel dseModel) throws BaseKickoffConfig {
        if (!isDeviceFamilyMatch(dseModel)) {
            logger.error("[DseEnrollmentManager][enroll] Enrollment URL is not for this device! Rule device family: %d Device device family %d",
                    dseModel.getDeviceFamily(), getDeviceFamily());
            throw new KickoffConfig("Enrollment URL is not for this device family");
        }
    }

    private boolean isDeviceFamilyMatch(final DseEnrollmentModel dseModel) {
        return getDeviceFamily() == dseModel.getDeviceFamily();
    }

    private void logEnrollErrorMessages(final String errorLogMessage, final String errorUserMessage) {
        if (StringUtils2.isNotEmpty(errorLogMessage)) {
            logger.error("[DseEnrollmentManager][logEnrollErrorMessages] DSE json error message: %s", errorLogMessage);
        }
        if (StringUtils2.isNotEmpty(errorUserMessage)) {
            logger.error("[DseEnrollmentManager][logEnrollErrorMessages] DSE json USER error message: %s", errorUserMessage);
        }
    }

    /*
     * Rule Set for enrollment will be primary set of servers.
     */
    protected static ServerList toRuleSet(final String[] deploymentServers) {
        final List<DeploymentServer> sets = new ArrayList<DeploymentServer>();

        // Each server string gets its array index as the second argument: {"a", "b"} yields
        // create("a", 0, false) and create("b", 1, false); an empty array gives an empty list.
        for (int i = 0; i < deploymentServers.length; ++i) {
            sets.add(DeploymentServer.create(deploymentServers[i], i, false));
        }

        return ServerList.of(sets);
    }

    /**
     * Maps the injected device type to a family: 0x55 gives 4, 0x5F gives 6, anything else -1,
     * which DseUrls treats as unsupported and does not normalize.
     */
    private int getDeviceFamily() {
        if (deviceType == 0x55) {
            return 4;
        } else if (deviceType == 0x5F) {
            return 6;
        }

        return -1;
    }
}
