package net.quaritor.mobicontrol.permission;

/**
 * The special app permissions the agent watches: each handler reports grants and revokes of one.
 */
public enum AppPermission {
    APP_ACCESS_NOTIFICATION,
    APP_DRAW_OVER,
    APP_WRITE_SETTINGS
}
