package net.quaritor.mobicontrol.email.common;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the records of the email accounts the agent created, one entry per settings id in the
 * "afw-email-accounts" store. Saving under a settings id replaces the record stored for it.
 */
@Singleton
public class AfwAccountManager implements EmailAccountProvider {

    private static final Logger LOG = LoggerFactory.getLogger(AfwAccountManager.class);
    private static final String STORE_NAME = "afw-email-accounts";

    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_TYPE = "type";
    private static final String KEY_EMAIL = "emailAddress";
    private static final String KEY_CONTAINER = "container";

    private final Preferences store;

    @Inject
    public AfwAccountManager(final PreferencesFactory preferencesFactory) {
        store = preferencesFactory.getPreferences(STORE_NAME);
    }

    public synchronized void save(final AfwAccount account) {
        final JSONObject json = new JSONObject();
        try {
            json.put(KEY_ACCOUNT_ID, account.getAccountId());
            json.put(KEY_USER_NAME, account.getUserName());
            json.put(KEY_TYPE, account.getAccountType() == null ? null : account.getAccountType().name());
            json.put(KEY_EMAIL, account.getEmailAddress());
            json.put(KEY_CONTAINER, account.getContainer().getId());
        } catch (final JSONException e) {
            throw new IllegalStateException(e);
        }
        store.commit(new PreferencesEditor(false).putString(account.getSettingsId(), json.toString()));
    }

    /**
     * @return the record stored for the settings id, null when there is none
     */
    public synchronized AfwAccount findAccount(final String settingsId) {
        final String value = store.getString(settingsId, null);
        return value == null ? null : parse(settingsId, value);
    }

    public synchronized void removeAccount(final AfwAccount account) {
        store.commit(new PreferencesEditor(false).remove(account.getSettingsId()));
    }

    @Override
    public synchronized List<AfwAccount> getAccounts() {
        final List<AfwAccount> accounts = new ArrayList<>();
        for (final String settingsId : store.getStringSet()) {
            final AfwAccount account = findAccount(settingsId);
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    private static AfwAccount parse(final String settingsId, final String value) {
        try {
            final JSONObject json = new JSONObject(value);
            final String type = json.optString(KEY_TYPE, null);
            return new EmailAccountBuilder().withSettingsId(settingsId)
                    .withAccountId(json.optString(KEY_ACCOUNT_ID, null))
                    .withUserName(json.optString(KEY_USER_NAME, null))
                    .withAccountType(type == null ? null : EmailAccountType.valueOf(type))
                    .withEmailAddress(json.optString(KEY_EMAIL, null))
                    .withContainer(Container.forId(json.optString(KEY_CONTAINER, "")))
                    .build();
        } catch (final JSONException | IllegalArgumentException e) {
            LOG.error("Unreadable email account record {}", settingsId, e);
            return null;
        }
    }
}
