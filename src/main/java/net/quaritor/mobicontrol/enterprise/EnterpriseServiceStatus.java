package net.quaritor.mobicontrol.enterprise;

import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Enumeration of all the supported enterprise service statuses
 */
public enum EnterpriseServiceStatus {

    /**
     * Failures have negative codes, UNKNOWN is zero and progress states are positive.
     * EnterpriseStatusTracker compares codes, not constants, so every code must be unique;
     * otherwise a change between two statuses sharing a code is dropped.
     */
    UNKNOWN(0, StringKey.STATUS_ENTERPRISE_SERVICE_UNKNOWN, "Unknown MDM Service APK status"),
    INSTALL_FAIL(-1, StringKey.STATUS_ENTERPRISE_SERVICE_INSTALL_FAIL, "MDM Service APK Installation Failure"),
    UNINSTALL_FAIL(-2, StringKey.STATUS_ENTERPRISE_SERVICE_UNINSTALL_FAIL, "MDM Service APK Uninstallation Failure"),
    INSTALL_COMPLETE(1, StringKey.STATUS_ENTERPRISE_SERVICE_INSTALL_COMPLETE, "MDM Service APK Installation Complete"),
    INSTALL_ACTIVE(2, StringKey.STATUS_ENTERPRISE_SERVICE_INSTALL_ADMIN_ACTIVE, "MDM Service APK is Admin Active"),
    INSTALL_INACTIVE(3, StringKey.STATUS_ENTERPRISE_SERVICE_INSTALL_ADMIN_INACTIVE, "MDM Service APK is no longer Admin Active"),
    INSTALL_PENDING(4, StringKey.STATUS_ENTERPRISE_SERVICE_INSTALL_PENDING, "MDM Service APK Installation Pending"),
    UNINSTALL_COMPLETE(5, StringKey.STATUS_ENTERPRISE_SERVICE_UNINSTALL_COMPLETE, "MDM Service APK Uninstallation Complete"),
    UNINSTALL_PENDING(6, StringKey.STATUS_ENTERPRISE_SERVICE_UNINSTALL_PENDING, "MDM Service APK Uninstallation Pending");

    private final int statusCode;
    private final StringKey stringId;
    private final String defaultDescription;

    EnterpriseServiceStatus(final int statusCode,
                            final StringKey stringId,
                            final String defaultDescription) {
        this.statusCode = statusCode;
        this.stringId = stringId;
        this.defaultDescription = defaultDescription;
    }

    /**
     * Status code of this status
     *
     * @return the status code for this status
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Non-localized description of the status
     *
     * @return non-localized description of the status
     */
    public String getDescription() {
        return defaultDescription;
    }

    /**
     * Key of the localized description of the status
     *
     * @return key of the localized description of the status
     */
    private StringKey getStringId() {
        return stringId;
    }

    /**
     * Resolves the status's StringKey through the retriever. getDescription instead returns the
     * fixed text used in the log.
     */
    public static String getLocalizedDescription(final StringRetriever stringRetriever, final EnterpriseServiceStatus status) {
        return stringRetriever.getString(status.getStringId());
    }
}
