package net.quaritor.mobicontrol.common.kickoff.services;

/**
 * Enrollment kickoff exception that carries its cause.
 */
public class KickoffCauseException extends KickoffException2 {
    public KickoffCauseException(String message, Throwable tr) {
        super(message, tr);
    }
}
