package net.quaritor.mobicontrol.util;

import com.google.inject.ImplementedBy;

/**
 * Linux user id the agent runs under.
 */
@ImplementedBy(ProcessUidProvider.class)
public interface AppUidProvider {
    int getUid();
}
