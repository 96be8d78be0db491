package net.quaritor.mobicontrol.util;

/**
 * Identity of the running agent app.
 */
public interface AppInfo {
    String getPackageName();
}
