/*
 * Collection entry for one content-provider collector. It holds the target URI, the
 * send-only-if-different flag and a periodic schedule, passing the collector id, 0 and the
 * schedule to CollectionEntry.
 */
package net.quaritor.mobicontrol.datacollection;

import org.apache.commons.codec.binary.StringUtils;

import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;

public final class ContentProviderCollector extends CollectionEntry {
    private final String contentUri;
    private final boolean sendOnlyIfDifferent;

    @Override
    public Schedule getSchedule() {
        // Always the periodic schedule, since the constructor accepts only a PeriodicSchedule.
        return getPeriodicSchedule();
    }

    ContentProviderCollector(final String contentUri, final int collectorId, final PeriodicSchedule schedule, final boolean sendOnlyIfDifferent) {
        super(collectorId, 0, schedule);
        this.contentUri = contentUri;
        this.sendOnlyIfDifferent = sendOnlyIfDifferent;
    }

    @Override
    public boolean equals(Object other) {
        // Adds a null-safe URI comparison and the flag to the base equality. The cast runs only
        // after super.equals has returned true.
        return super.equals(other) && StringUtils.equals(contentUri, ((ContentProviderCollector) other).contentUri)
                && sendOnlyIfDifferent == ((ContentProviderCollector)other).sendOnlyIfDifferent;
    }

    @Override
    public int hashCode() {
        // Hashes the same URI-plus-collector-id string that CollectorBase uses as its key.
        return (contentUri + getCollectorId()).hashCode();
    }

    public PeriodicSchedule getPeriodicSchedule() {
        return (PeriodicSchedule) super.getSchedule();
    }

    public String getContentUri() {
        return contentUri;
    }

    boolean isSendOnlyIfDifferent() {
        return sendOnlyIfDifferent;
    }
}
