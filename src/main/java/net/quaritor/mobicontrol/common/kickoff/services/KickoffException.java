/*
 * Exception for kickoff failures that passes its message to KickoffException2.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public class KickoffException extends KickoffException2 {
    public KickoffException(String message) {
        super(message);
    }
}
