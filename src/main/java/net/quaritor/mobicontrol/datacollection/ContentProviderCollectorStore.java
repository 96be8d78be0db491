/*
 * Persists content-provider collectors in settings so they can be restored. Each collector is
 * serialized into a string in the COLLECTORS_KEY group under its collector key. Its periodic
 * schedule is saved separately through ScheduleFactory under SCHEDULES_KEY. load rebuilds each
 * collector from its entry, recreates the schedule from the stored schedule id, and drops any
 * whose schedule is not periodic.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;

public final class ContentProviderCollectorStore {
    /**
     * Sets only the starting size of the list load returns; any number of collectors can still be
     * loaded.
     */
    private static final int INITIAL_CAPACITY = 3;

    /* package */ static final String COLLECTORS_KEY = "ContentProviderCollectors";

    private static final String SCHEDULES_KEY = "ContentProviderSchedules";

    private static final String URI_KEY = "client_content_provider_uri";

    private static final String COLLECTOR_ID_KEY = "collector_id";

    private static final String SCHEDULE_ID_KEY = "schedule_id";

    private static final String SEND_ONLY_KEY = "send_only_if_different";

    private final SettingsStore settings;

    private final ScheduleFactory scheduleFactory;

    @Inject
    /* package */ ContentProviderCollectorStore(final SettingsStore settings, final ScheduleFactory scheduleFactory) {
        this.settings = settings;
        this.scheduleFactory = scheduleFactory;
    }

    public void save(final String collectorKey, final ContentProviderCollector task) {
        // The same collectorKey names both the settings entry and the saved schedule, so remove
        // must be called with that same key.
        settings.updateEntry(Key2.of(COLLECTORS_KEY, collectorKey), SettingValue.of(serialize(task)));
        scheduleFactory.saveSchedule(collectorKey, SCHEDULES_KEY, task.getPeriodicSchedule());

    }

    public void remove(final String collectorKey) {
        settings.removeEntry(Key2.of(COLLECTORS_KEY, collectorKey));
        scheduleFactory.removeSchedule(collectorKey, SCHEDULES_KEY);
    }

    public List<ContentProviderCollector> load() {
        SettingsBundle entries = settings.getGroup(COLLECTORS_KEY);
        List<ContentProviderCollector> result = new ArrayList<ContentProviderCollector>(INITIAL_CAPACITY);
        for (String collectorKey : entries.getKeys()) {
            ContentProviderCollector collector = deserialize(entries.getEntry(collectorKey).getValue().or(""), scheduleFactory);
            // deserialize returns null when the schedule could not be recreated as periodic, and
            // such entries are left out.
            if (collector != null) {
                result.add(collector);
            }
        }
        return result;
    }

    public void clear() {
        // Removes only the collector group; schedules saved under SCHEDULES_KEY are not touched
        // here.
        settings.removeGroup(COLLECTORS_KEY);
    }

    /**
     * Records the URI, collector id, schedule id and flag. The schedule itself is saved by save,
     * and deserialize finds it again through the stored schedule id.
     */
    private static String serialize(ContentProviderCollector task) {
        SnapshotWriter param = new SnapshotWriter();
        param.put(URI_KEY, task.getContentUri());
        param.put(COLLECTOR_ID_KEY, task.getCollectorId());
        param.put(SCHEDULE_ID_KEY, task.getPeriodicSchedule().getId());
        param.put(SEND_ONLY_KEY, task.isSendOnlyIfDifferent());
        return param.serialize();
    }

    private static ContentProviderCollector deserialize(String value, final ScheduleFactory scheduleFactory) {
        SnapshotWriter param = new SnapshotWriter(value);
        String contentUri = param.getString(URI_KEY);
        // A missing collector id reads as 0 and a missing flag as false.
        int collectorId = param.getInt(COLLECTOR_ID_KEY, 0);
        // Recreates the schedule from its stored id, with 0 and the collector id as the numeric
        // arguments, in the SCHEDULES_KEY category that save wrote it under.
        Schedule schedule = scheduleFactory.createSchedule(param.getString(SCHEDULE_ID_KEY), 0, collectorId, SCHEDULES_KEY);
        boolean sendOnlyIfDifferent = param.getBoolean(SEND_ONLY_KEY, false);
        // Yields null unless the schedule is a PeriodicSchedule, because ContentProviderCollector
        // requires one.
        return schedule instanceof PeriodicSchedule? new ContentProviderCollector(contentUri, collectorId, (PeriodicSchedule) schedule, sendOnlyIfDifferent) : null;

    }
}
