/*
 * Decides whether Zebra event-injection remote control can be used. A service answering the Zebra
 * injection action must be resolvable, and a version string must be above 15.1.0. When the caller
 * has no version, it is read from the server_version entry of an XML shared-preferences file,
 * whose permissions are set before and after reading. VersionParser splits the string into
 * integers, which are compared by major, then minor, then patch.
 */
package net.quaritor.mobicontrol.rc.strategy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.FileUtils;

import com.google.common.base.Optional;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.quaritor.mobicontrol.common.VersionParser;
import net.quaritor.mobicontrol.util.UnixPermission;
import net.quaritor.mobicontrol.util.IoUtils;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class ZebraInjectionSupport {

    /**
     * MIN_MAJOR_VERSION, ONE_VALUE and TWO_VALUE serve as array indexes 0, 1 and 2 (major, minor,
     * patch). MAX_MAJOR_VERSION, MIN_MINOR_VERSION and DEFAULT_MINOR_VERSION form the 15.1.0
     * threshold.
     */
    private static final int MAX_MAJOR_VERSION = 15;
    private static final int MIN_MINOR_VERSION = 1;
    private static final int DEFAULT_MINOR_VERSION = 0;
    private static final int MIN_MAJOR_VERSION = 0;
    private static final int ONE_VALUE = 1;
    private static final int TWO_VALUE = 2;
    private static final String INJECTION_SERVICE_ACTION = "com.zebra.eventinjectionservice.IEventInjectionService";
    /**
     * Passed as the resolveService flags argument, so no flags are set.
     */
    private static final int DEFAULT_INDEX = 0;
    private static final String RC_PREFS_PATH = "/enterprise/usr/mobicontrol_afw/shared_prefs/RCPrefs.xml";
    private static final String EMPTY_VALUE = "";
    private static final String SERVER_VERSION_KEY = "server_version";

    private ZebraInjectionSupport() {
    }

    private static final Logger LOG = LoggerFactory.getLogger(ZebraInjectionSupport.class);

    public static boolean isVersionSupported(final String dsVersion) {
        Optional<Integer[]> soloVersionNumbers = VersionParser.parse(dsVersion);
        // An unparsable string yields absent and therefore false.
        return soloVersionNumbers.isPresent() && isVersionArraySupported(soloVersionNumbers.get());

    }

    static boolean isInjectionServiceAvailable(final Context context, String deviceSerial) {
        // An empty value from the caller is replaced by the one in the preferences file. That is
        // itself empty when the file is missing or cannot be parsed.
        if (StringUtils2.isEmpty(deviceSerial)) {
            deviceSerial = readServerVersion();
        }

        // The service check runs first; the version is parsed only when a service resolves.
        return hasInjectionService(context) && isVersionSupported(deviceSerial);
    }

    private static boolean hasInjectionService(final Context context) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(INJECTION_SERVICE_ACTION);
        // resolveService returns null when no installed service handles the action.
        return pm.resolveService(intent, DEFAULT_INDEX) != null;
    }

    private static boolean isVersionArraySupported(final Integer[] soloVersionNumbers) {
        boolean isSupported = false;

        // For example, 16.0 and 15.2 are supported, 15.1.1 passes through isMinorSupported, and
        // 15.1.0 and 14.9 are not.
        if (soloVersionNumbers[MIN_MAJOR_VERSION] > MAX_MAJOR_VERSION) {
            isSupported = true;
        } else if (soloVersionNumbers[MIN_MAJOR_VERSION] == MAX_MAJOR_VERSION) {
            if (soloVersionNumbers[ONE_VALUE] > MIN_MINOR_VERSION) {
                isSupported = true;
            } else if (isMinorSupported(soloVersionNumbers)) {
                isSupported = true;
            }
        }

        return isSupported;
    }

    private static boolean isMinorSupported(final Integer[] soloVersionNumbers) {
        boolean isMinorSupported = false;

        // Reached for major 15 with minor 1 or less. Only minor exactly 1 with a patch above 0
        // passes, so 15.0.9 fails.
        if (soloVersionNumbers[ONE_VALUE] == MIN_MINOR_VERSION) {
            if (soloVersionNumbers[TWO_VALUE] > DEFAULT_MINOR_VERSION) {
                isMinorSupported = true;
            }
        }

        return isMinorSupported;
    }

    private static String readServerVersion() {
        final File sharedPrefFile = new File(RC_PREFS_PATH);
        // A missing file means no stored version, and the empty string is returned.
        if (!sharedPrefFile.exists()) {
            return EMPTY_VALUE;
        }
        // The same RWU_RWG mode is applied before opening and again in the finally block after
        // reading.
        setFilePermissions(sharedPrefFile, UnixPermission.RWU_RWG.getPermission());
        FileInputStream sharedPrefStream = null;

        try {
            sharedPrefStream = new FileInputStream(sharedPrefFile.getPath());

            final DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            final Document document = parser.parse(new InputSource(sharedPrefStream));
            // normalize merges adjacent text nodes, so the first child of a matching element holds
            // its whole text value.
            document.getDocumentElement().normalize();

            // Shared-preference strings are stored as string elements keyed by a name attribute.
            // The first whose name equals server_version, ignoring case, supplies the value.
            final NodeList list = document.getElementsByTagName("string");

            for (int i = 0; i < list.getLength(); i++) {
                final Node node = list.item(i);
                if (SERVER_VERSION_KEY.equalsIgnoreCase(node.getAttributes().getNamedItem("name").getNodeValue())) {
                    return node.getFirstChild().getNodeValue();
                }
            }
        } catch (IOException | ParserConfigurationException | SAXException e) {
            // Read and parse failures are logged at debug level, and the method returns the empty
            // string after the finally block runs.
            LOG.debug("Unable to get DS version from sharedpreference file", e);
        } finally {
            IoUtils.closeQuietly(sharedPrefStream);
            setFilePermissions(sharedPrefFile, UnixPermission.RWU_RWG.getPermission());
        }
        return EMPTY_VALUE;
    }

    private static void setFilePermissions(final File dir, final int accessPermission) {
        // Passing -1 for owner and group leaves both unchanged, so only the mode is set.
        FileUtils.setPermissions(dir.getAbsolutePath(), accessPermission, -1, -1);
    }
}
