/*
 * Turns an entered enrollment ID into the URL the DSE is queried at. parseUrl accepts values with
 * or without a scheme, defaulting to https, and rejects values without a dot after the first
 * character. applyEnrollUrl either just parses the ID or, for families 4 and 6 when the model's
 * URL is marked valid, rewrites the path into the EnrollInfo form. It returns a new model with the
 * new ID and the other fields copied. When parsing fails, the enrollment ID is used as typed.
 */
package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.common.base.Optional;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.util.StringUtils2;

public final class DseUrls {
    public static final String httpsScheme = "https://";
    public static final String enrollInfoPath = "/mc/EnrollInfo";
    public static final String deviceFamilyQuery = "/?deviceFamily=";
    public static final String rootPath = "/";
    private static final int minDotIndex = 1;

    private DseUrls() {
    }

    public static Optional<URL> parseUrl(final String value) {
        Optional<URL> url;

        try {
            url = Optional.of(new URL(value));
        } catch (final MalformedURLException e) {
            // try to add https protocol in case no protocol is provided,
            try {
                url = Optional.of(new URL(httpsScheme + value));
            } catch (final MalformedURLException ex) {
                url = Optional.absent();
            }
        }

        // a value without a dot, or starting with one, is not valid
        if (value.indexOf('.') < minDotIndex) {
            return Optional.absent();
        }
        return url;
    }

    public static EnrollmentModel applyEnrollUrl(final EnrollmentModel model, final int deviceFamily) {
        final String enrollUrl;

        // Both must hold to normalize; otherwise the ID is only parsed, and kept as typed if
        // parsing fails.
        if (isSupportedDeviceFamily(deviceFamily) && isDeviceFamilyRequested(model)) {
            enrollUrl = normalizeEnrollUrl(model, deviceFamily);
        } else {
            Optional<URL> parsed = parseUrl(model.getEnrollmentId());
            enrollUrl = parsed.isPresent() ? parsed.get().toString()  :model.getEnrollmentId();
        }

        return new EnrollmentModel.EnrollmentModelBuilder(enrollUrl)
            .setDeviceClass(model.getDeviceClass())
            .setSiteName(model.getSiteName())
            .setHostNameValid(model.isHostNameValid())
            .setIsEnrollmentId(model.isEnrollmentId())
            .setEnrollmentUrlValid(model.isEnrollmentUrlValid())
            .build();
    }

    private static boolean isDeviceFamilyRequested(final EnrollmentModel model) {
        return model.isEnrollmentUrlValid();
    }

    /**
     * Normalizes enroll URL found to follow:
     * host/mc/EnrollInfo/?deviceFamily=4|6 or host/mc/EnrollInfo/&lt;id&gt;
     *
     * @param enrollmentModel model holding the enroll URL
     * @param deviceFamily device family put into the query
     * @return normalized enroll URL
     */
    private static String normalizeEnrollUrl(final EnrollmentModel enrollmentModel, final int deviceFamily) {
        Optional<URL> maybeUrl;
        String url = enrollmentModel.getEnrollmentId();

        if (!(maybeUrl = parseUrl(url)).isPresent()) {
            return url;
        }

        URL enrollUrl = maybeUrl.get();

        String builtUrl = rebuildUrl(deviceFamily, enrollUrl);

        return builtUrl;
    }

    private static String rebuildUrl(final int deviceFamily, final URL enrollUrl) {
        try {
            final String path = buildEnrollPath(deviceFamily, enrollUrl);
            // Protocol, host and port are kept; a port of -1 from getPort keeps the result
            // portless, and only the path, which may carry a query, is replaced.
            final URL builtUrl = new URL(enrollUrl.getProtocol(), enrollUrl.getHost(), enrollUrl.getPort(), path);
            return builtUrl.toString();
        } catch (final MalformedURLException e) {
            //Should never get here
            return enrollUrl.toString();
        }
    }

    private static String buildEnrollPath(final int deviceFamily, final URL enrollUrl) {
        // getFile includes any query, so a path with a query matches none of the patterns and is
        // returned unchanged.
        String path = enrollUrl.getFile();

        // With family 4, /enroll or /ENROLL/ becomes /mc/EnrollInfo/?deviceFamily=4.
        if (path.matches("(?i)^" + rootPath + "enroll" + rootPath + "?$")) {
            path = enrollInfoPath + deviceFamilyQuery + deviceFamily;

        } else if (path.matches("^(?i)" + rootPath + "enroll" + rootPath + "[0-9]+" + rootPath + "?$")) {
            // The first slash followed by digits is the ID: /enroll/123/ gives /123 and the path
            // /mc/EnrollInfo/123.
            final Matcher matcher = Pattern.compile(rootPath + "[0-9]+").matcher(path);
            if (matcher.find()) {
                path = enrollInfoPath + matcher.group();
            }

        } else if (StringUtils2.isEmpty(path) || rootPath.equals(path)) {
            // An empty or root path is treated like a bare /enroll.
            path = enrollInfoPath + deviceFamilyQuery + deviceFamily;

        } else if (path.matches("^" + rootPath + "[0-9]+" + rootPath + "?$")) {
            // A bare numeric path such as /123 becomes /mc/EnrollInfo/123; any other path passes
            // through.
            path = enrollInfoPath + path;
        }

        return path;
    }

    private static boolean isSupportedDeviceFamily(final int deviceFamily) {
        return deviceFamily == 4 || deviceFamily == 6;
    }
}
