/*
 * Builds the collection task for an entry and its alert source, using the given interval.
 */
package net.quaritor.mobicontrol.datacollection;

public interface TaskFactory {
    ItemCollectionTask createTask(CollectionEntry entry, CollectionAlertSource alertSource, long interval);
}
