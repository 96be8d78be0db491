package net.quaritor.mobicontrol.common;

/**
 * The enrollment screen an enrollment runs under.
 */
public interface EnrollmentSession {
    /**
     * Ends the session: its screen goes away.
     */
    void close();
}
