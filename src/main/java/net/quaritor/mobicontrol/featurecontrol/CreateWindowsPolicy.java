package net.quaritor.mobicontrol.featurecontrol;

/**
 * Restriction on creating windows over other apps.
 */
public interface CreateWindowsPolicy {

    boolean isCreateWindowsRestricted();

    void setCreateWindowsRestricted(boolean restricted);
}
