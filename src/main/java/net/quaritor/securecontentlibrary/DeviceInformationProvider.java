/*
 * Serves read-only device information to verified callers: a UriMatcher maps each path under this
 * authority to an integer code, and the code picks the helper whose query builds the returned
 * cursor. initialize fills the code-to-helper map once and injects each helper, so query only has
 * to look the helper up. insert serves as a channel for client apps to post a log line, which is
 * formatted and sent on the message bus with a severity taken from the values. delete removes
 * nothing; it logs and calls the verifier.
 */
package net.quaritor.securecontentlibrary;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.google.inject.Inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quaritor.VerifiedContentProvider;
import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.verification.CallerVerifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInformationProvider extends VerifiedContentProvider {

    private static final int DEVICE_INFO_STATUS = 1;
    private static final int ENROLLMENT_STATUS = 2;
    private static final int SUPPORT_INFORMATION_STATUS = 3;
    private static final int ANTIVIRUS_INFO_STATUS = 4;
    private static final int HARDWARE_INFO_STATUS = 5;
    private static final int MEMORY_INFO_DATA = 6;
    private static final int NETWORK_INFO_STATUS = 7;
    private static final int TELEPHONY_INFO_STATUS = 8;
    private static final int NETWORK_STATS_DATA = 9;
    private static final int PACKAGE_SIZE_STATUS = 10;
    private static final int USAGE_HISTORY_STATUS = 11;
    private static final int CUSTOM_ATTRIBUTE_INFO_STATUS = 12;
    private static final int PROCESS_STATS_DATA = 13;

    private static final String DEVICE_INFO = "device_info";
    private static final String ENROLLMENT_STATUS_INFO = "enrollment_status";
    private static final String SUPPORT_INFO = "support_information";
    private static final String ANTIVIRUS_INFO = "antivirus_info";
    private static final String HARDWARE_INFO = "hardware_info";
    private static final String MEMORY_INFO = "memory_info";
    private static final String NETWORK_INFO = "network_info";
    private static final String TELEPHONY_INFO = "telephony_info";
    private static final String NETWORK_STATS = "network_stats";
    private static final String PACKAGE_SIZE = "package_size";
    private static final String USAGE_HISTORY = "usage_history";
    private static final String CUSTOM_ATTRIBUTE_INFO = "custom_attribute_info";
    private static final String PROCESS_STATS = "process_stats";

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInformationProvider.class);
    /**
     * Public so client code can use the same ContentValues keys that insert reads: the text, the
     * numeric severity and the sending app's name.
     */
    public static final String MESSAGE = "MESSAGE";
    public static final String LOG_LEVEL = "LOG_LEVEL";
    public static final String APP_NAME = "APP_NAME";
    static final String AUTHORITY = "net.quaritor.mobicontrol.deviceInfo";
    /**
     * Keyed by the same codes the UriMatcher returns; NO_MATCH is -1 and never a key, so an
     * unknown path finds no helper.
     */
    private final Map<Integer, ContentProviderHelper> contentProviders = new ConcurrentHashMap<>();

    @Inject
    private MessageBus messageBus;

    @Inject
    private CallerVerifier verifier;

    @Inject
    private UsageHistoryCursorProvider usageHistoryContentProviderHelper;

    @Override
    protected void initialize() {
        super.initialize();

        // Helpers built with new have no injected fields yet; the loop below fills them.
        contentProviders.put(DEVICE_INFO_STATUS, new DeviceInfoHelper());
        contentProviders.put(ENROLLMENT_STATUS, new EnrollmentStatusHelper());
        contentProviders.put(SUPPORT_INFORMATION_STATUS, new SupportInfoCursorProvider());
        contentProviders.put(ANTIVIRUS_INFO_STATUS, new AntivirusInfoHelper());
        contentProviders.put(HARDWARE_INFO_STATUS, new HardwareInfoHelper());
        contentProviders.put(MEMORY_INFO_DATA, new StorageInfoHelper());
        contentProviders.put(NETWORK_INFO_STATUS, new NetworkInfoHelper());
        contentProviders.put(TELEPHONY_INFO_STATUS, new PhoneStateCursorProvider());
        contentProviders.put(NETWORK_STATS_DATA, new NetworkStatsCursorProvider());
        contentProviders.put(PACKAGE_SIZE_STATUS, new AppSizeCursorProvider());
        // The usage-history helper comes from injection rather than new, yet it gets the same
        // inject() call in the loop below.
        contentProviders.put(USAGE_HISTORY_STATUS, usageHistoryContentProviderHelper);
        contentProviders.put(CUSTOM_ATTRIBUTE_INFO_STATUS, new CustomAttributeInfoHelper());
        contentProviders.put(PROCESS_STATS_DATA, new RunningAppsCursorProvider());

        // Must finish before any query, since each helper reads its @Inject fields inside query.
        for (ContentProviderHelper contentProviderHelper : this.contentProviders.values()) {
            contentProviderHelper.inject();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LOGGER.debug("Starting CP query for {}", uri);
        if (!isVerifiedCaller()) {
            return null;
        }

        LOGGER.debug("Executing query");
        Cursor result = null;
        // For example, a URI ending in /memory_info matches code 6 and is answered by the
        // StorageInfoHelper.
        int match = getUriMatcher().match(uri);
        LOGGER.debug("URI Matching found: {}", match);
        ContentProviderHelper helper = contentProviders.get(match);
        if (helper == null) {
            LOGGER.error("ContentProviderHelper not found: {}", match);
        } else {
            // Only selection and selectionArgs reach the helper; projection and sortOrder are not
            // used, and the helper's cursor is returned with whatever columns it defines.
            result = helper.query(selection, selectionArgs);
        }
        return result;
    }

    /**
     * Rebuilt on every query from getAuthority(); each path maps to the code under which
     * initialize stored its helper, so both tables must be changed together.
     */
    private UriMatcher getUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(getAuthority(), DEVICE_INFO, DEVICE_INFO_STATUS);
        uriMatcher.addURI(getAuthority(), ENROLLMENT_STATUS_INFO, ENROLLMENT_STATUS);
        uriMatcher.addURI(getAuthority(), SUPPORT_INFO, SUPPORT_INFORMATION_STATUS);
        uriMatcher.addURI(getAuthority(), ANTIVIRUS_INFO, ANTIVIRUS_INFO_STATUS);
        uriMatcher.addURI(getAuthority(), HARDWARE_INFO, HARDWARE_INFO_STATUS);
        uriMatcher.addURI(getAuthority(), MEMORY_INFO, MEMORY_INFO_DATA);
        uriMatcher.addURI(getAuthority(), NETWORK_INFO, NETWORK_INFO_STATUS);
        uriMatcher.addURI(getAuthority(), TELEPHONY_INFO, TELEPHONY_INFO_STATUS);
        uriMatcher.addURI(getAuthority(), NETWORK_STATS, NETWORK_STATS_DATA);
        uriMatcher.addURI(getAuthority(), PACKAGE_SIZE, PACKAGE_SIZE_STATUS);
        uriMatcher.addURI(getAuthority(), USAGE_HISTORY, USAGE_HISTORY_STATUS);
        uriMatcher.addURI(getAuthority(), CUSTOM_ATTRIBUTE_INFO, CUSTOM_ATTRIBUTE_INFO_STATUS);
        uriMatcher.addURI(getAuthority(), PROCESS_STATS, PROCESS_STATS_DATA);

        return uriMatcher;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The lock is the provider instance, so concurrent inserts post their messages one at a
        // time.
        synchronized (this) {
            if (!isVerifiedCaller()) {
                return null;
            }

            // Each missing key falls back to an empty string; an empty LOG_LEVEL later fails to
            // parse and becomes INFO.
            String logMessage = "";
            if (values.containsKey(MESSAGE)) {
                logMessage = values.getAsString(MESSAGE);
            }
            String logLevel = "";
            if (values.containsKey(LOG_LEVEL)) {
                logLevel = values.getAsString(LOG_LEVEL);
            }
            String appName = "";
            if (values.containsKey(APP_NAME)) {
                appName = values.getAsString(APP_NAME);
            }
            LOGGER.debug("got log message: {} with level: {}, from: {}", logMessage, logLevel, appName);
            sendLogMessage(logMessage, logLevel, appName);
            LOGGER.debug("message sent: {}", logMessage);
            return Uri.parse("uri");
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LOGGER.warn("Delete called for {}", uri);
        verifier.verify(uri);
        return 0;
    }

    private void sendLogMessage(String logMessage, String logLevel, String appName) {
        // For example, app name "Scanner" and message "done" give "Scanner: done"; with no app
        // name the text starts with ": ".
        String msg = String.format("%s: %s", appName, logMessage);
        messageBus.send(DsMessage.create(msg, MessageType.CUSTOM_MESSAGE, getLogLevel(logLevel)));
    }

    /**
     * Defaults to INFO and keeps it when the text is not an integer, such as "" or "high"; for "2"
     * the severity is whatever MessageSeverity.fromInt maps 2 to.
     */
    private static MessageSeverity getLogLevel(String logLevel) {
        MessageSeverity messageSeverity = MessageSeverity.INFO;
        try {
            messageSeverity = MessageSeverity.fromInt(Integer.parseInt(logLevel));
        } catch (NumberFormatException e) {
            LOGGER.error("received wrong log level: {}", logLevel, e);
        }
        return messageSeverity;
    }

    String getAuthority() {
        return AUTHORITY;
    }
}
