/*
 * Translates numeric VPN error codes into enum constants and localized messages: getFromCode finds
 * the constant whose code matches, and getErrorMessage resolves that constant's string resource
 * through the given Context. Each constant pairs one error code with one resource id, and no two
 * constants share a code, so a lookup has at most one answer. Both lookups are package-private,
 * for use within the vpn package.
 */
package net.quaritor.mobicontrol.vpn;

import android.content.Context;

import net.quaritor.mobicontrol.vpnerror.resources.R;

public enum VpnError {
    /**
     * Constants are ordered alphabetically by name, so their codes are not in numeric order.
     */
    ADD_PER_APP_VPN_FAILED_USER_VPN_DIFFERENT_ADMIN(120, R.string.error_add_per_app_vpn_failed_user_vpn_different_admin),

    ADD_PER_APP_VPN_FAILED_USER_VPN_SAME_ADMIN(119, R.string.error_add_per_app_vpn_failed_user_vpn_same_admin),

    ADD_USER_VPN_FAILED_PER_APP_VPN_ACTIVATED(123, R.string.error_add_user_vpn_failed_per_app_vpn_activated),

    /**
     * The codes for this constant and PACKAGE_WITH_SYSTEM_UID come from the nested
     * VpnErrorConstants holder rather than from literals.
     */
    ADMIN_NOT_ADDED_ANY_PACKAGES_VPN(VpnErrorConstants.ADMIN_NOT_ADDED_ANY_PACKAGES_VPN, R.string.error_admin_not_added_any_packages_vpn),

    ADMIN_NOT_CONTAINER_OWNER(114, R.string.error_admin_not_container_owner),

    API_NOT_APPLICABLE_SYSTEM_PROFILE(109, R.string.error_api_not_applicable_system_profile),

    CHAINING_FEATURE_NOT_SUPPORTED(505, R.string.error_chaining_feature_not_supported),

    CONNECTION_TYPE_VALUE(701, R.string.error_connection_type_value),

    INVALID_CHAINING_VALUE(501, R.string.error_invalid_chaining_value),

    INVALID_CHAR_PROFILE_NAME(106, R.string.error_invalid_char_profile_name),

    INVALID_CONTAINER_ID(113, R.string.error_invalid_container_id),

    INVALID_JSON_FORMAT(103, R.string.error_invalid_json_format),

    INVALID_PROFILE_PARAMETERS(105, R.string.error_invalid_profile_parameters),

    INVALID_UID_PID_VALUE(601, R.string.error_invalid_uid_pid_value),

    INVALID_VPN_MODE_VALUE(138, R.string.error_invalid_vpn_mode_value),

    NON_CHAINED_PROFILE_NOT_STARTED(502, R.string.error_non_chained_profile_not_started),

    NULL_PARAMETER(104, R.string.error_null_parameter),

    ON_DEMAND_NOT_SUPPORTED(702, R.string.error_on_demand_not_supported),

    PACKAGE_NOT_OWNED_PROFILE(129, R.string.error_package_not_owned_profile),

    PACKAGE_NOT_PRESENT_DEVICE(128, R.string.error_package_not_present_device),

    PACKAGE_WITH_BLANK(134, R.string.error_package_with_blank),

    PACKAGE_WITH_SYSTEM_UID(VpnErrorConstants.PACKAGE_WITH_SYSTEM_UID, R.string.error_package_with_system_uid),

    PER_APP_PACKAGE_ADDED_DIFFERENT_ADMIN(136, R.string.error_per_app_package_added_different_admin),

    PER_APP_PACKAGE_ADDED_SAME_ADMIN(135, R.string.error_per_app_package_added_same_admin),

    PROFILE_ALREADY_ACTIVATED(115, R.string.error_profile_already_activated),

    PROFILE_ALREADY_DEACTIVATED(116, R.string.error_profile_already_deactivated),

    PROFILE_NAME_EXISTS_DIFFERENT_ADMIN(112, R.string.error_profile_name_exists_different_admin),

    PROFILE_NAME_EXISTS_SAME_ADMIN(111, R.string.error_profile_name_exists_same_admin),

    PROFILE_NAME_MAX_LENGTH(107, R.string.error_profile_name_max_length),

    PROFILE_NAME_NOT_EXIST_DEVICE(108, R.string.error_profile_name_not_exist_device),

    REMOVE_PER_APP_VPN_FAILED_USER_VPN_DIFFERENT_ADMIN(122, R.string.error_remove_per_app_vpn_failed_user_vpn_different_admin),

    REMOVE_PER_APP_VPN_FAILED_USER_VPN_SAME_ADMIN(121, R.string.error_remove_per_app_vpn_failed_user_vpn_same_admin),

    REMOVE_PROFILE_ACTIVATED_STATE(125, R.string.error_remove_profile_activated_state),

    REMOVE_USER_VPN_FAILED_PER_APP_VPN_ACTIVATED(124, R.string.error_remove_user_vpn_failed_per_app_vpn_activated),

    USER_VPN_ALREADY_ACTIVATED_DIFFERENT_ADMIN(118, R.string.error_user_vpn_already_activated_different_admin),

    USER_VPN_ALREADY_ACTIVATED_SAME_ADMIN(117, R.string.error_user_vpn_already_activated_same_admin),

    VENDOR_ENABLED_CHAINING(503, R.string.error_vendor_enabled_chaining),

    VENDOR_ENABLED_VPN(504, R.string.error_vendor_enabled_vpn),

    VENDOR_ERROR(102, R.string.error_vendor_error),

    /**
     * Codes fall in the 1xx, 5xx, 6xx and 7xx ranges.
     */
    VPN_SERVICE_NOT_STARTED(110, R.string.error_vpn_service_not_started);

    /**
     * Numeric code that getFromCode matches against.
     */
    private final int errorCode;

    /**
     * An Android string resource id rather than message text, resolved only in getErrorMessage.
     */
    private final int errorMsgCode;

    VpnError(int errorCode, int errorMsgCode) {
        this.errorCode = errorCode;
        this.errorMsgCode = errorMsgCode;
    }

    /**
     * Scans values() linearly; for example, 133 yields PACKAGE_WITH_SYSTEM_UID, and a code with no
     * constant, such as 999, yields null, which callers must handle.
     */
    static VpnError getFromCode(int errorCode) {
        for (VpnError error : values()) {
            if (error.errorCode == errorCode) {
                return error;
            }
        }
        return null;
    }

    /**
     * The result depends on the Context's current locale and resources.
     */
    String getErrorMessage(Context context) {
        return context.getString(errorMsgCode);
    }

    /**
     * Holds the two codes, 130 and 133, used by constants above.
     */
    private static final class VpnErrorConstants {
        private static final int ADMIN_NOT_ADDED_ANY_PACKAGES_VPN = 130;

        private static final int PACKAGE_WITH_SYSTEM_UID = 133;

        /**
         * Throws if ever invoked, so no instance of the holder can exist.
         */
        private VpnErrorConstants(){
            throw new UnsupportedOperationException("not a valid constructor");
        }
    }
}
