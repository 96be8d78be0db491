package net.quaritor.mobicontrol.util;

import java.util.Collection;

/**
 * The apps installed for the current user.
 */
public interface AppInventory {
    Collection<String> getPackageNames();
}
