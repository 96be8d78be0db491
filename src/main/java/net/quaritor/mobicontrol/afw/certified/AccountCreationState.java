package net.quaritor.mobicontrol.afw.certified;

/**
 * Progress of the creation of a Managed Google Play account.
 */
enum AccountCreationState {
    UNKNOWN,
    INPROGRESS,
    DONE,
    ERROR;

    boolean inProgress() {
        return this == INPROGRESS;
    }

    boolean isDone() {
        return this == DONE;
    }
}
