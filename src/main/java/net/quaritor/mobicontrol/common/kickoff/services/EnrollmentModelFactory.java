/*
 * Turns EnrollmentSettings into EnrollmentModel instances in one of two ways.
 * createEnrollmentModel checks whether the enrollment id is a server URL, may reduce it to its
 * host, and trims site name and device class. createEnrollmentModelFromSettings keeps the id as
 * stored, trims all three names with empty strings for nulls, and takes the URL flag from the
 * settings.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import net.quaritor.mobicontrol.common.configuration.enrollment.settings.EnrollmentSettings;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseUrls;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.EnrollmentIdUtils;
import net.quaritor.mobicontrol.util.HostNameUtils;
import net.quaritor.mobicontrol.util.StringUtils2;

@Singleton
public class EnrollmentModelFactory {
    private final Logger2 logger;

    @Inject
    public EnrollmentModelFactory(Logger2 logger) {
        this.logger = logger;
    }

    public static Optional<URL> parseUrl(final String urlString) {
        // Delegates to DseUrls; an absent result is what marks the id as not being a server URL
        // below.
        return DseUrls.parseUrl(urlString);
    }

    public EnrollmentModel createEnrollmentModel(final EnrollmentSettings enrollmentSettings) {
        String enrollID = enrollmentSettings.getEnrollmentId();
        boolean validURL = false;

        try {
            // An id that is not URI syntax, such as one containing a space, throws here. It keeps
            // its text, and validURL stays false.
            final URI url = new URI(enrollID);
            final Optional<URL> urlOptional = parseUrl(enrollID);
            if (urlOptional.isPresent()) {
                validURL = true;
            } else {
                // The URI parsed but parseUrl rejected it. If the URI has a host, that host
                // replaces the id, so the id, enrollment-id and host-name checks all see only the
                // host.
                final String host = url.getHost();
                enrollID = StringUtils2.isEmpty(host) ? enrollID : host;
                validURL = false;
            }
        } catch (URISyntaxException ex) {
            logger.debug("[EnrollmentManager][createEnrollmentModel] Enrollment ID is not server URL address: %s", enrollID);
        }

        // Null stays null here, unlike createEnrollmentModelFromSettings, which substitutes an
        // empty string; the device name is passed on untrimmed.
        final String siteName = Optional.fromNullable(enrollmentSettings.getSiteName()).isPresent() ? enrollmentSettings.getSiteName().trim() : enrollmentSettings.getSiteName();
        final String deviceClass = Optional.fromNullable(enrollmentSettings.getDeviceClass()).isPresent() ? enrollmentSettings.getDeviceClass().trim() : enrollmentSettings.getDeviceClass();

        EnrollmentModel enrollmentModel = new EnrollmentModel.EnrollmentModelBuilder(enrollID)
                .setSiteName(siteName)
                .setDeviceClass(deviceClass)
                .setDeviceName(enrollmentSettings.getDeviceName())
                .setIsEnrollmentId(EnrollmentIdUtils.isEnrollmentId(enrollID))
                .setHostNameValid(HostNameUtils.isValidHostName(enrollID))
                .setEnrollmentUrlValid(validURL).build();

        return enrollmentModel;
    }

    public EnrollmentModel createEnrollmentModelFromSettings(final EnrollmentSettings enrollmentSettings) {
        final String siteName = enrollmentSettings.getSiteName();
        final String deviceClass = enrollmentSettings.getDeviceClass();
        final String deviceName = enrollmentSettings.getDeviceName();

        // Nulls become empty strings, so for example a null site name is stored as an empty string
        // and validated as empty.
        final String siteNameTrimmed = Optional.fromNullable(siteName).isPresent() ? siteName.trim() : "";
        final String deviceClassTrimmed = Optional.fromNullable(deviceClass).isPresent() ? deviceClass.trim() : "";
        final String deviceNameTrimmed = Optional.fromNullable(deviceName).isPresent() ? enrollmentSettings.getDeviceName().trim() : "";

        // Logs the untrimmed values as read from the settings.
        logger.info("[EnrollmentManager][createEnrollmentModel] EnrollmentModel " + siteName + "|" + deviceClass + "|" + enrollmentSettings.getEnrollmentId() + "|" + enrollmentSettings.getDeviceName());

        return new EnrollmentModel.EnrollmentModelBuilder(enrollmentSettings.getEnrollmentId())
                .setSiteName(siteNameTrimmed)
                .setDeviceName(deviceNameTrimmed)
                .setDeviceClass(deviceClassTrimmed)
                .setIsEnrollmentId(EnrollmentIdUtils.isEnrollmentId(enrollmentSettings.getEnrollmentId()))
                .setHostNameValid(HostNameUtils.isValidHostName(enrollmentSettings.getEnrollmentId()))
                .setEnrollmentUrlValid(enrollmentSettings.isEnrollmentUrlValid())
                .build();
    }
}
