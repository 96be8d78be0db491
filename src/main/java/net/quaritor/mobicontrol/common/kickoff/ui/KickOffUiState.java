package net.quaritor.mobicontrol.common.kickoff.ui;

/**
 * Represents the UI state for a single kickoff item.
 */
public enum KickOffUiState {

    // Not yet started.
    IDLE,

    // Currently in progress.
    APPLYING,

    // Complete
    APPLIED,

    // Error.
    ERROR
}
