/*
 * Lists the kinds of pending action with their fixed attributes: default priority, a blocking
 * flag, a DisplayMode, a restrictive flag and a buzz-on-refresh flag. PendingActionStore saves the
 * constant's name and orders rows by priority, lower numbers first. PendingActionManager filters
 * actions by the immediate, immediate-item, restrictive and buzz flags. The constant's name is the
 * stored key, so renaming one makes saved rows of that type unreadable.
 */
package net.quaritor.mobicontrol.pendingaction;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

/**
 * Arguments in order are priority, blocking, DisplayMode, restrictive and buzzOnRefresh. For
 * example, ELM_INVALID_LICENSE(7, true, DISPLAY_PANEL, false, false) is blocking, uses
 * DISPLAY_PANEL, is not restrictive and does not buzz.
 */
public enum PendingActionType {
    // priority 0 first
    DS_AUTH(0, true, DisplayMode.DISPLAY_ITEM, true, true),
    DS_AUTH_SSO(0, true, DisplayMode.DISPLAY_ITEM, true, true),
    TC_TYPE(3, true, DisplayMode.DISPLAY_ITEM, true, true),
    // priority 5
    DEVICE_ADMIN(5, true, DisplayMode.DISPLAY_ITEM, true, true),
    // priority 6
    PERMISSION_GRANT(6, true, DisplayMode.DISPLAY_ITEM, true, true),
    // priority 7
    ELM_ACTIVATE_LICENSE(7, true, DisplayMode.DISPLAY_PANEL, true, true),
    /**
     * Unlike ELM_ACTIVATE_LICENSE, it is neither restrictive nor buzzing.
     */
    ELM_INVALID_LICENSE(7, true, DisplayMode.DISPLAY_PANEL, false, false),
    KLMS_ACTIVATE_LICENSE(7, true, DisplayMode.DISPLAY_PANEL, true, true),
    /**
     * The only priority-7 type that is neither blocking, restrictive nor buzzing.
     */
    WORK_PROFILE_PROVISIONING(7, false, DisplayMode.DISPLAY_ITEM, false, false),
    GOOGLE_ACCOUNT(7, true, DisplayMode.DISPLAY_ITEM, true, true),
    // priority 11 Passcode Policy
    PASSWORD_POLICY(11, true, DisplayMode.DISPLAY_PANEL, true, true),
    // priority 12 Passcode Compliance
    PASSWORD_EXPIRED(12, false, DisplayMode.DISPLAY_PANEL, true, true),
    // priority 13 Passcode warning
    PASSWORD_EXPIRING(13, false, DisplayMode.NOT_IMMEDIATE, false, true),
    // priority 11 Passcode Policy
    PROFILE_PASSWORD_POLICY(11, true, DisplayMode.DISPLAY_PANEL, true, true),
    // priority 12 Profile Passcode Compliance
    PROFILE_PASSWORD_EXPIRED(12, false, DisplayMode.DISPLAY_PANEL, true, true),
    // priority 13 Profile Passcode warning
    PROFILE_PASSWORD_EXPIRING(13, false, DisplayMode.NOT_IMMEDIATE, false, true),
    // priority 15 Encryption
    ENCRYPTION(15, true, DisplayMode.DISPLAY_PANEL, true, true),
    /**
     * Shares priority 15 with ENCRYPTION but is non-blocking, uses NOT_IMMEDIATE, is not
     * restrictive and does not buzz.
     */
    PASSWORD_RESET_TOKEN(15, false, DisplayMode.NOT_IMMEDIATE, false, false),
    // priority 20 Permissions grant
    USAGE_STATS_PERMISSION_GRANT(20, true, DisplayMode.DISPLAY_ITEM, true, true),
    WRITE_SETTINGS_PERMISSION_GRANT(20, true, DisplayMode.DISPLAY_ITEM, true, true),
    DISABLE_NOTIFICATIONS(20, true, DisplayMode.DISPLAY_ITEM, true, true),
    GENERIC_LOCKDOWN(20, true, DisplayMode.DISPLAY_ITEM, true, true),
    /**
     * The only priority-20 type that is not restrictive.
     */
    DRAW_OVER_PERMISSION_GRANT(20, true, DisplayMode.DISPLAY_ITEM, false, true),
    NOTIFICATION_ACCESS_PERMISSION_GRANT(20, true, DisplayMode.DISPLAY_ITEM, true, true),

    // priority 22 Credential Storage unlock
    CREDENTIAL_STORAGE_UNLOCK(22, true, DisplayMode.DISPLAY_PANEL, false, true),
    // priority 25 Low Priority
    EMAIL(25, false, DisplayMode.NOT_IMMEDIATE, false, true),
    EAS(25, false, DisplayMode.NOT_IMMEDIATE, false, true),
    EAS_GMAIL(25, false, DisplayMode.NOT_IMMEDIATE, false, true),
    EAS_GMAIL_START(25, false, DisplayMode.NOT_IMMEDIATE, false, true),
    EAS_GMAIL_START_REMOVAL(25, false, DisplayMode.DISPLAY_PANEL, true, true),
    EAS_SELECT_CERTIFICATE(25, false, DisplayMode.DISPLAY_ITEM, false, true),
    INSTALL_CERTIFICATE(25, true, DisplayMode.NOT_IMMEDIATE, false, true),
    MALWARE_QUARANTINE(25, false, DisplayMode.NOT_IMMEDIATE, false, true),
    APPLICATION_UNINSTALL(25, true, DisplayMode.DISPLAY_PANEL, true, true),
    MALWARE_RESTORE(25, false, DisplayMode.NOT_IMMEDIATE, false, true),
    /**
     * Declaration order is not priority order, because the store sorts by the priority value.
     * AGENT_UNINSTALL (30) therefore sorts after WEB_CLIP_CREATE (25), and PROFILE_PASSWORD_POLICY
     * (11) sorts before PASSWORD_EXPIRING (13).
     */
    AGENT_UNINSTALL(30, false, DisplayMode.NOT_IMMEDIATE, false, false),
    WEB_CLIP_CREATE(25, false, DisplayMode.NOT_IMMEDIATE, false, false);

    private final int priority;
    private final boolean blockingFlag;
    private final boolean buzzOnRefresh;
    private final DisplayMode immediateFlag;
    private final boolean restrictiveFlag;

    PendingActionType(final int priority, final boolean blockingFlag, final DisplayMode immediateFlag, final boolean restrictiveFlag, final boolean buzzOnRefresh) {
        this.priority = priority;
        this.blockingFlag = blockingFlag;
        this.buzzOnRefresh = buzzOnRefresh;
        this.immediateFlag = immediateFlag;
        this.restrictiveFlag = restrictiveFlag;
    }

    /**
     * readAction drops a stored row when this returns absent.
     */
    public static Optional<PendingActionType> forName(final String name) {
        return EnumUtils.fromName(PendingActionType.class, name);
    }

    public int getPriority() {
        return priority;
    }

    public boolean isBlocking() {
        return blockingFlag;
    }

    /**
     * Both immediate tests delegate to the DisplayMode. isImmediate backs
     * PendingActionManager.hasImmediateActions, and isImmediateItem backs getImmediateItems.
     */
    public boolean isImmediate() {
        return this.immediateFlag.isImmediate();
    }

    public boolean isImmediateItem() {
        return this.immediateFlag.shouldDisplayItem();
    }

    public boolean isRestrictive() {
        return this.restrictiveFlag;
    }

    public boolean isBuzzOnRefresh() {
        return this.buzzOnRefresh;
    }
}
