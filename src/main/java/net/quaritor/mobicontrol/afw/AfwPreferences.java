/*
 * Persists provisioning, lock, account, user, hash and exchange-id values in one named preference
 * store obtained from an injected PreferencesFactory. Each getter reads a single key with a fixed
 * default: false, null, BuildInfo.EMPTY_STRING, or NOT_PROVISION's stage code. Each setter or
 * clear method builds a fresh PreferencesEditor carrying one change and passes it to the store's
 * apply. The store is opened on the first accessor call and cached in a field. Most accessors are
 * synchronized on the instance, so those calls run one at a time, including that first open.
 */
package net.quaritor.mobicontrol.afw;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;

public class AfwPreferences {

    /**
     * Name handed to the factory; every key below lives in this one store, so clear() empties all
     * of them together.
     */
    private static final String PREFS_FILE_NAME = "afw-prefs";
    private static final String KEY_ACCOUNT = "account";

    private static final String KEY_USER = "user";
    private static final String KEY_DIVIDE_HASH = "divide-hash";

    private static final String KEY_GMAIL_HASH = "gmail-hash";
    private static final String KEY_GMAIL = "gmail";
    private static final String KEY_GMAIL_USER = "gmail-user";
    private static final String KEY_GMAIL_EXCHANGE_ID = "gmail-exchange-id";

    private static final String KEY_PROVISIONED = "provisioned";
    private static final String KEY_LOCK_STATUS = "lock-status";

    private static final String KEY_EXCHANGE_PAYLOAD_ID = "exchange-payload-id";

    private static final String KEY_COPE = "cope";
    private static final String KEY_COPE_WP_DISABLED = "cope-wp-disabled";
    private static final String KEY_COPE_DEFAULT_RESTRICTIONS_APPLIED = "cope-default-user-restrictions-applied-on-restart";

    private static final String KEY_PROFILE_PROVISIONING_TASKS_COMPLETE = "profile-provisioning-tasks-complete";

    /**
     * Null until getPreferences first runs, then holds the opened store for the life of this
     * object.
     */
    private Preferences preferences;
    private final PreferencesFactory preferenceStoreFactory;

    /**
     * Guice supplies the factory; construction only stores it and opens nothing yet.
     */
    @Inject
    public AfwPreferences(final PreferencesFactory preferenceStoreFactory) {
        this.preferenceStoreFactory = preferenceStoreFactory;
    }

    // Opens the preference store lazily on first use
    private Preferences getPreferences() {
        // The field is never reset afterwards, so clear() empties this same store rather than
        // causing a new one to be opened.
        if (preferences == null) {
            preferences = preferenceStoreFactory.getPreferences(PREFS_FILE_NAME);
        }
        return preferences;
    }

    /**
     * Every single-key write uses an editor built with false; only clear() builds one with true.
     */
    private static PreferencesEditor createEditor() {
        return new PreferencesEditor(false);
    }

    public synchronized boolean isAccount() {
        return getPreferences().getBoolean(KEY_ACCOUNT, false);
    }

    public synchronized void setAccount(final boolean account) {
        getPreferences().apply(createEditor().putBoolean(KEY_ACCOUNT, account));
    }

    public synchronized void setExchangePayloadId(final String exchangePayloadId) {
        getPreferences().apply(createEditor().putString(KEY_EXCHANGE_PAYLOAD_ID, exchangePayloadId));
    }

    public synchronized String getExchangePayloadId() {
        return getPreferences().getString(KEY_EXCHANGE_PAYLOAD_ID, null);
    }

    /**
     * Removes the key instead of writing an empty value, so getUser afterwards falls back to its
     * null default.
     */
    public synchronized void clearUser() {
        getPreferences().apply(createEditor().remove(KEY_USER));
    }

    public synchronized String getUser() {
        return getPreferences().getString(KEY_USER, null);
    }

    public synchronized void setUser(final String user) {
        getPreferences().apply(createEditor().putString(KEY_USER, user));
    }

    public synchronized String getDivideHash() {
        // Absent hashes come back as the EMPTY_STRING constant rather than null, unlike the user
        // and exchange-id getters.
        return getPreferences().getString(KEY_DIVIDE_HASH, BuildInfo.EMPTY_STRING);
    }

    public synchronized void setDivideHash(final String divideHash) {
        getPreferences().apply(createEditor().putString(KEY_DIVIDE_HASH, divideHash));
    }

    public synchronized String getGmailHash() {
        return getPreferences().getString(KEY_GMAIL_HASH, BuildInfo.EMPTY_STRING);
    }

    public synchronized void setGmailHash(final String gmailHash) {
        getPreferences().apply(createEditor().putString(KEY_GMAIL_HASH, gmailHash));
    }

    public synchronized boolean isGmail() {
        return getPreferences().getBoolean(KEY_GMAIL, false);
    }

    public synchronized void setGmail(final boolean gmail) {
        getPreferences().apply(createEditor().putBoolean(KEY_GMAIL, gmail));
    }

    public synchronized void clearGmailUser() {
        getPreferences().apply(createEditor().remove(KEY_GMAIL_USER));
    }

    public synchronized String getGmailUser() {
        return getPreferences().getString(KEY_GMAIL_USER, null);
    }

    public synchronized void setGmailUser(final String gmailUser) {
        getPreferences().apply(createEditor().putString(KEY_GMAIL_USER, gmailUser));
    }

    public synchronized String getGmailExchangeId() {
        return getPreferences().getString(KEY_GMAIL_EXCHANGE_ID, null);
    }

    public synchronized void setGmailExchangeId(final String gmailExchangeId) {
        getPreferences().apply(createEditor().putString(KEY_GMAIL_EXCHANGE_ID, gmailExchangeId));
    }

    public void setCope(final boolean cope) {
        getPreferences().apply(createEditor().putBoolean(KEY_COPE, cope));
    }

    public boolean isCope() {
        return getPreferences().getBoolean(KEY_COPE, false);
    }

    public void setCopeWpDisabled(final boolean copeWpDisabled) {
        getPreferences().apply(createEditor().putBoolean(KEY_COPE_WP_DISABLED, copeWpDisabled));
    }

    public boolean isCopeWpDisabled() {
        return getPreferences().getBoolean(KEY_COPE_WP_DISABLED, false);
    }

    public synchronized void resetProvisioningStage() {
        // Writes NOT_PROVISION's code 0, the same value the getters use when the key is missing,
        // so after a reset isProvisioned reads false.
        getPreferences().apply(createEditor().putInt(KEY_PROVISIONED, ProvisionStage.NOT_PROVISION.getStage()));
    }

    public synchronized boolean isProvisioned() {
        // The stage is stored as a raw int and compared by code: 1 (COMPLETED_PROVISION) or 3
        // (OUTSIDE_PROVISION) gives true, while 2 (IN_PROGRESS_PROVISION), -1 (FAILED_PROVISION)
        // or a missing key gives false.
        final int stage = getPreferences().getInt(KEY_PROVISIONED, ProvisionStage.NOT_PROVISION.getStage());
        return (stage == ProvisionStage.COMPLETED_PROVISION.getStage() || stage == ProvisionStage.OUTSIDE_PROVISION.getStage());
    }

    public synchronized void setProvisioningStage(final ProvisionStage stage) {
        getPreferences().apply(createEditor().putInt(KEY_PROVISIONED, stage.getStage()));
    }

    /**
     * Returns the raw int, not the enum; ProvisionStage.fromInt maps it back and yields absent for
     * a code no stage uses.
     */
    public synchronized int getProvisioningStage() {
        return getPreferences().getInt(KEY_PROVISIONED, ProvisionStage.NOT_PROVISION.getStage());
    }

    public synchronized void setLocked(final boolean locked) {
        getPreferences().apply(createEditor().putBoolean(KEY_LOCK_STATUS, locked));
    }

    public synchronized boolean isLocked() {
        return getPreferences().getBoolean(KEY_LOCK_STATUS, false);
    }

    public synchronized void setCopeDefaultRestrictionsApplied(final boolean applied) {
        getPreferences().apply(createEditor().putBoolean(KEY_COPE_DEFAULT_RESTRICTIONS_APPLIED, applied));
    }

    public synchronized boolean isCopeDefaultRestrictionsApplied() {
        return getPreferences().getBoolean(KEY_COPE_DEFAULT_RESTRICTIONS_APPLIED, false);
    }

    public synchronized void setProfileProvisioningTasksComplete(final boolean complete) {
        getPreferences().apply(createEditor().putBoolean(KEY_PROFILE_PROVISIONING_TASKS_COMPLETE, complete));
    }

    public synchronized boolean isProfileProvisioningTasksComplete() {
        return getPreferences().getBoolean(KEY_PROFILE_PROVISIONING_TASKS_COMPLETE, false);
    }

    public synchronized void clear() {
        // Applies an editor built with true and no entries, unlike the single-key editors every
        // other writer uses.
        getPreferences().apply(new PreferencesEditor(true));
    }

}
