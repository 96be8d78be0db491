package net.quaritor.mobicontrol.tnc;

/**
 * Where the user stands with the server's terms and conditions.
 */
public enum TermsAndConditionsStatus {
    /** No terms were sent. */
    NONE,
    /** Terms were sent and wait for the user's decision. */
    PENDING,
    ACCEPTED,
    /** The user rejected the terms sent at the first enrollment; the agent stays disconnected. */
    FIRST_ENROLLMENT_TC_REJECTED
}
