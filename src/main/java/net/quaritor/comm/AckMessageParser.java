package net.quaritor.comm;

import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

/**
 * Sync result the deployment server returns with its device configuration (type 23) or error (type 21),
 * carried on the bus under {@link #SYNC_RESULT_KEY}.
 */
public enum AckMessageParser {
    SYNC_RESULT_OK(0, null),
    SYNC_ENROLLMENT_OK(1, null),
    SYNC_RESULT_BAD_SNAPSHOT(2, StringKey.SERVER_ERR_ENROLLMENT_FAILED),
    SYNC_RESULT_AUTH_REQUIRED(3, StringKey.PENDING_DS_AUTHENTICATION_REQUIRED),
    SYNC_RESULT_AUTH_SSO_REQUIRED(4, StringKey.PENDING_DS_AUTHENTICATION_REQUIRED),
    SYNC_RESULT_AUTH_SSO_OR_LDAP_REQUIRED(5, StringKey.PENDING_DS_AUTHENTICATION_REQUIRED),
    SYNC_RESULT_AUTH_SIMPLE_REQUIRED(6, StringKey.PENDING_DS_AUTHENTICATION_REQUIRED),
    SYNC_RESULT_AUTH_FAIL(7, StringKey.SERVER_ERR_ENROLLMENT_FAILED),
    SYNC_RESULT_AUTH_SIMPLE_FAIL(8, StringKey.SERVER_ERR_ENROLLMENT_FAILED),
    SYNC_RESULT_AUTH_REFUSED(9, StringKey.SERVER_ERR_ENROLLMENT_FAILED),
    SYNC_ENROLLMENT_DEVICEID_CHANGE(10, null),
    SYNC_ENROLLMENT_ATTESTATION_REQUEST(11, null),
    SYNC_RESULT_UNKNOWN(-1, StringKey.SERVER_ERR_ENROLLMENT_FAILED);

    public static final String SYNC_RESULT_KEY = "SyncResult";

    private final int error;
    private final StringKey messageKey;

    AckMessageParser(final int error, final StringKey messageKey) {
        this.error = error;
        this.messageKey = messageKey;
    }

    public int getError() {
        return error;
    }

    /**
     * @return the text shown for this result, empty when the result carries none
     */
    public String getMessage(final StringRetriever retriever) {
        return messageKey == null ? "" : retriever.getString(messageKey);
    }

    public MessageBundle toMessageData() {
        return new MessageBundle().putInt(SYNC_RESULT_KEY, error);
    }

    public static AckMessageParser fromCode(final int code) {
        for (final AckMessageParser result : values()) {
            if (result.error == code) {
                return result;
            }
        }
        return SYNC_RESULT_UNKNOWN;
    }

    /**
     * @return the result stored in the bundle; {@link #SYNC_RESULT_UNKNOWN} when there is none
     */
    public static AckMessageParser fromMessageData(final MessageBundle data) {
        if (data == null || data.get(SYNC_RESULT_KEY) == null) {
            return SYNC_RESULT_UNKNOWN;
        }
        return fromCode(data.getInt(SYNC_RESULT_KEY, SYNC_RESULT_UNKNOWN.error));
    }
}
