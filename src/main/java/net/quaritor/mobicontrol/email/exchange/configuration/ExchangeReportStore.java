package net.quaritor.mobicontrol.email.exchange.configuration;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * Keeps the id of the Exchange account the agent set up in the work profile; it also serves as
 * the EAS device id handed to the work email app.
 */
public class ExchangeReportStore {

    private static final String STORE_NAME = "exchange-account";
    private static final String KEY_ACCOUNT_ID = "account-id";

    private final Preferences store;

    @Inject
    public ExchangeReportStore(final PreferencesFactory preferencesFactory) {
        store = preferencesFactory.getPreferences(STORE_NAME);
    }

    public Optional<String> getAccountId() {
        return Optional.fromNullable(store.getString(KEY_ACCOUNT_ID, null));
    }

    public void setAccountId(final String accountId) {
        store.commit(new PreferencesEditor(false).putString(KEY_ACCOUNT_ID, accountId));
    }
}
