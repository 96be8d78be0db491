/*
 * Turns one rule string into a CollectionBatch. SnapshotWriter reads the string as key-value
 * pairs. The DEVH and DEVL values, each multiplied by blockSize, give the window bounds. Each
 * comma-separated item id becomes a CollectionEntry with a schedule from ScheduleFactory. Number
 * format errors are wrapped in a RuleParseException that carries the whole value.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;
import net.quaritor.mobicontrol.schedule.Schedule;

/**
 * Parses a string value to {@link CollectionBatch}.
 */
/* package */ class RuleParser {
    /* package */ static final String collectorIdKey = "CS0";

    /* package */ static final String deviceHighKey = "DEVH";

    /* package */ static final String deviceLowKey = "DEVL";

    /* package */ static final String itemIdKey = "ITM";

    /* package */ static final int blockSize = 1024;

    private final ScheduleFactory scheduleFactory;

    @Inject
    /* package */ RuleParser(final ScheduleFactory scheduleFactory) {
        this.scheduleFactory = scheduleFactory;
    }

    /**
     * Parse the string, throws {@link RuleParseException} if a number in it can't be parsed.
     * @param value the string to parse.
     * @param timeType the time type taken from the rule key.
     * @param category the name of the category.
     * @return {@link CollectionBatch}.
     */
    public CollectionBatch parse(final String value, final int timeType, final String category) {
        Preconditions2.checkNotNull((Object) value, "value parameter can't be null.");
        try {
            return buildBatch(value, timeType, category);
        } catch (NumberFormatException e) {
            throw new RuleParseException(value, e);
        }
    }

    private CollectionBatch buildBatch(final String value, final int timeType, final String category) {
        final SnapshotWriter buffer = new SnapshotWriter(value);
        // For example, DEVH 2 and DEVL 3 give a window start of 2048 and an end of 3072; a missing
        // key gives 0.
        int windowStart = blockSize * buffer.getInt(deviceHighKey, 0);
        int windowEnd = blockSize * buffer.getInt(deviceLowKey, 0);
        List<Integer> collectedItems = parseItemIds(buffer.getString(itemIdKey));
        Set<CollectionEntry> entries = new HashSet<CollectionEntry>();
        for (Integer itemId : collectedItems) {
            // The same CS0 value is read for every item, so all items of one rule share a
            // collector id and therefore a schedule id.
            int collectorId = buffer.getInt(collectorIdKey, 0);
            Schedule schedule = scheduleFactory.createSchedule(Integer.toString(collectorId), timeType, itemId, category);
            // If any schedule cannot be created, the whole rule becomes an empty batch with a 0 to
            // 0 window, and items already gathered are dropped.
            if (schedule == null) {
                return new CollectionBatch(new HashSet<CollectionEntry>(), 0, 0);
            }
            // Only TEM entries keep the rule's time type; all others get 0.
            entries.add(new CollectionEntry(itemId, (isTemperatureType(category)? timeType : 0), schedule));
        }
        return new CollectionBatch(entries, windowStart, windowEnd);
    }

    private static boolean isTemperatureType(String category) {
        return RuleLoader.temSection.equals(category);
    }

    /**
     * Parses "1,2,3" into [1, 2, 3]. A null value is turned into an empty string first, and a
     * non-numeric part throws NumberFormatException, which parse wraps.
     */
    private static List<Integer> parseItemIds(String value) {
        return ArrayStream.of(StringUtils2.split(StringUtils2.nullToEmpty(value), ",")).map(new ItemFilter<Integer, String>() {
            @Override
            public Integer apply(String input) {
                return Integer.valueOf(input);
            }
        }).toList();
    }
}
