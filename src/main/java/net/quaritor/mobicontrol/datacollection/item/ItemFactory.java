package net.quaritor.mobicontrol.datacollection.item;

import com.google.inject.ImplementedBy;

import net.quaritor.mobicontrol.datacollection.CollectionAlertSource;
import net.quaritor.mobicontrol.datacollection.CollectionEntry;

/**
 * Gives the source that collects the item a collection entry names.
 */
@ImplementedBy(RegisteredItemFactory.class)
public interface ItemFactory {

    CollectionAlertSource createAlertSource(CollectionEntry entry);
}
