package net.quaritor.mobicontrol.datacollection.item;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.datacollection.CollectedData;
import net.quaritor.mobicontrol.datacollection.CollectionAlertSource;
import net.quaritor.mobicontrol.datacollection.CollectionEntry;
import net.quaritor.mobicontrol.datacollection.DataCollectionException;
import net.quaritor.mobicontrol.datacollection.TaskFactory;

/**
 * Finds the source among the collectors registered by item id; an item no collector serves gets
 * a source whose every collection fails.
 */
public class RegisteredItemFactory implements ItemFactory {

    private final Map<Integer, Provider<CollectionAlertSource>> sources;
    private final TaskFactory taskFactory;

    @Inject
    public RegisteredItemFactory(final Map<Integer, Provider<CollectionAlertSource>> sources, final TaskFactory taskFactory) {
        this.sources = sources;
        this.taskFactory = taskFactory;
    }

    @Override
    public CollectionAlertSource createAlertSource(final CollectionEntry entry) {
        final Provider<CollectionAlertSource> provider = sources.get(entry.getCollectorId());
        final CollectionAlertSource source = provider != null ? provider.get() : new UnknownItemSource(taskFactory, entry);
        source.setCollectedItem(entry);
        return source;
    }

    private static final class UnknownItemSource extends CollectionAlertSource {
        private final CollectionEntry entry;

        UnknownItemSource(final TaskFactory taskFactory, final CollectionEntry entry) {
            super(taskFactory);
            this.entry = entry;
        }

        @Override
        public CollectedData createDataSource() throws DataCollectionException {
            throw new DataCollectionException("No collector for item " + entry.getCollectorId());
        }
    }
}
