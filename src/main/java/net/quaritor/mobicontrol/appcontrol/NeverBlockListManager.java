package net.quaritor.mobicontrol.appcontrol;

import com.google.common.collect.ImmutableSet;

/**
 * Packages application control never blocks.
 */
public interface NeverBlockListManager {

    ImmutableSet<String> getNeverBlockList();

    void addUserNeverBlockList(String packageName);

    void clearUserNeverBlockList();
}
