package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.comm.AckMessageParser;

public final class SyncResultClassifier {
    private SyncResultClassifier() {
    }

    /**
     * Checks if sync result requires authentication, which may be:
     * <ul>
     * <li>Simple auth - <code>SYNC_RESULT_AUTH_SIMPLE_REQUIRED</code> and
     * <code>SYNC_RESULT_AUTH_SIMPLE_FAIL</code></li>
     * <li>Standard auth - <code>SYNC_RESULT_AUTH_REQUIRED</code> and
     * <code>SYNC_RESULT_AUTH_FAIL</code></li>
     * <li>SSO auth - <code>SYNC_RESULT_AUTH_SSO_REQUIRED</code> and
     * <code>SYNC_RESULT_AUTH_REFUSED</code>
     * <code>SYNC_RESULT_AUTH_SSO_OR_LDAP_REQUIRED</code></li>
     * </ul>
     *
     * @param result A sync result parsed from sever response.
     * @return true if sync result requires either credential input or sso auth, otherwise false
     */
    public static boolean requiresAuthentication(final AckMessageParser result) {
        return requiresCredentials(result) || isSsoAuthResult(result);
    }

    /**
     * Checks if sync result requires credentials, which may be:
     * <ul>
     * <li>Simple auth - <code>SYNC_RESULT_AUTH_SIMPLE_REQUIRED</code> and
     * <code>SYNC_RESULT_AUTH_SIMPLE_FAIL</code></li>
     * <li>Standard auth - <code>SYNC_RESULT_AUTH_REQUIRED</code> and
     * <code>SYNC_RESULT_AUTH_FAIL</code></li>
     * </ul>
     *
     * @param result A sync result parsed from sever response.
     * @return true if given auth result requires user input, otherwise false
     */
    public static boolean requiresCredentials(final AckMessageParser result) {
        return isStandardAuthResult(result) || isSimpleAuthResult(result);
    }

    private static boolean isSimpleAuthResult(final AckMessageParser result) {
        return AckMessageParser.SYNC_RESULT_AUTH_SIMPLE_REQUIRED == result ||
                AckMessageParser.SYNC_RESULT_AUTH_SIMPLE_FAIL == result;
    }

    private static boolean isStandardAuthResult(final AckMessageParser result) {
        return AckMessageParser.SYNC_RESULT_AUTH_REQUIRED == result ||
                AckMessageParser.SYNC_RESULT_AUTH_FAIL == result;
    }

    private static boolean isSsoAuthResult(final AckMessageParser result) {
        return AckMessageParser.SYNC_RESULT_AUTH_SSO_REQUIRED == result ||
                AckMessageParser.SYNC_RESULT_AUTH_REFUSED == result ||
                AckMessageParser.SYNC_RESULT_AUTH_SSO_OR_LDAP_REQUIRED == result;
    }
}
