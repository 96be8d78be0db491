package net.quaritor.mobicontrol.services.profile.data;

/**
 * Installation state of a self-serve or mandatory profile on this device, as the server reports it
 * or as the agent sets it while an install or removal request is pending.
 */
public enum ProfileStatus {
    UNKNOWN,
    NOT_INSTALLED,
    INSTALL_PENDING,
    INSTALLED,
    INSTALLED_PARTIALLY,
    INSTALL_FAILED,
    REMOVAL_PENDING,
    REMOVAL_FAILED,
    ADMINISTRATIVELY_REMOVED,
    INSTALLATION_DISABLED
}
