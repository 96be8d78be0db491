package net.quaritor.mobicontrol.util;

/**
 * Linux user id the agent runs under.
 */
public interface AppUidProvider {
    int getUid();
}
