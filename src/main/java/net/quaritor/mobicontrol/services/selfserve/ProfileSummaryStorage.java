package net.quaritor.mobicontrol.services.selfserve;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Keeps the last known profile summaries in the settings store (as JSON), so the profile screens
 * can show them without a network round trip. Each read gives fresh copies.
 */
@Singleton
public class ProfileSummaryStorage {
    private static final Key2 SUMMARIES_KEY = Key2.of("SelfServe", "ProfileSummaries");

    private final SettingsStore settingsStore;
    private final Logger2 logger;
    private final Gson gson = new Gson();

    @Inject
    public ProfileSummaryStorage(final SettingsStore settingsStore, final Logger2 logger) {
        this.settingsStore = settingsStore;
        this.logger = logger;
    }

    public synchronized List<DeviceProfileSummary> getSummaries() {
        final String json = settingsStore.getValue(SUMMARIES_KEY).getString().orNull();
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            final List<DeviceProfileSummary> summaries =
                    gson.fromJson(json, new TypeToken<List<DeviceProfileSummary>>() { }.getType());
            return summaries == null ? new ArrayList<>() : summaries;
        } catch (JsonParseException e) {
            logger.error(e, "[ProfileSummaryStorage][getSummaries] stored summaries unreadable");
            return new ArrayList<>();
        }
    }

    /**
     * Replaces all stored summaries.
     */
    public synchronized void saveSummaries(final List<DeviceProfileSummary> summaries) {
        settingsStore.updateEntry(SUMMARIES_KEY, SettingValue.of(gson.toJson(summaries)));
    }

    /**
     * Stores one summary in place of the stored one with the same profile id, or adds it.
     */
    public synchronized void save(final DeviceProfileSummary summary) {
        final List<DeviceProfileSummary> summaries = getSummaries();
        boolean replaced = false;
        for (int i = 0; i < summaries.size(); i++) {
            if (summaries.get(i).profileId != null && summaries.get(i).profileId.equals(summary.profileId)) {
                summaries.set(i, summary);
                replaced = true;
            }
        }
        if (!replaced) {
            summaries.add(summary);
        }
        saveSummaries(summaries);
    }
}
