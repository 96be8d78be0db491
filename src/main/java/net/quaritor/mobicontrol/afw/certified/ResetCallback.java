package net.quaritor.mobicontrol.afw.certified;

/**
 * Told how the (re)creation of the enterprise account ended.
 */
public interface ResetCallback {
    /**
     * @param androidId the Android id of the device the account was added on
     */
    void onSuccess(AccountInfo accountInfo, String androidId);

    void onError(String error);
}
