package net.quaritor.mobicontrol.util;

/**
 * Who the agent runs as: its Linux uid (1000 when it runs as the system user) and its package.
 */
public interface PlatformInfo {
    int getUid();

    String getPackageName();
}
