package net.quaritor.mobicontrol.tnc;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The terms and conditions state kept in the settings store: the status, the time of the user's
 * decision (0 when none) and the title of the terms. It is carried in configuration backups.
 */
@Singleton
public class TcStorage {

    static final String SECTION = "TermsAndConditions";
    static final Key2 STATUS = Key2.of(SECTION, "Status");
    static final Key2 DECISION_TIME = Key2.of(SECTION, "DecisionTime");
    static final Key2 TITLE = Key2.of(SECTION, "Title");

    private final SettingsStore settingsStore;
    private volatile boolean uiVisible;

    @Inject
    public TcStorage(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    public TermsAndConditionsStatus getStatus() {
        final String status = settingsStore.getEntry(STATUS).getValue().or(TermsAndConditionsStatus.NONE.name());
        try {
            return TermsAndConditionsStatus.valueOf(status);
        } catch (final IllegalArgumentException e) {
            return TermsAndConditionsStatus.NONE;
        }
    }

    public boolean hasPendingTerms() {
        return getStatus() == TermsAndConditionsStatus.PENDING;
    }

    public long getDecisionTime() {
        return settingsStore.getEntry(DECISION_TIME).getLong().or(0L);
    }

    public String getTitle() {
        return settingsStore.getEntry(TITLE).getValue().or("");
    }

    /**
     * Whether the terms screen is showing.
     */
    public void setUiVisible(final boolean visible) {
        uiVisible = visible;
    }

    public void backup(final BackupStorage payload) {
        payload.putString(STATUS.toKeyString(), getStatus().name());
        payload.putString(DECISION_TIME.toKeyString(), String.valueOf(getDecisionTime()));
        payload.putString(TITLE.toKeyString(), getTitle());
    }

    public void restore(final BackupStorage payload) {
        for (final Key2 key : new Key2[]{STATUS, DECISION_TIME, TITLE}) {
            if (payload.contains(key.toKeyString())) {
                settingsStore.updateEntry(key, SettingValue.of(payload.getString(key.toKeyString())));
            }
        }
    }
}
