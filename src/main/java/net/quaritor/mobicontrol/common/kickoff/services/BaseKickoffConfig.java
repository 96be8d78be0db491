/*
 * Subclass of KickoffException2 that only passes its message string to the parent constructor.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public class BaseKickoffConfig extends KickoffException2 {
    public BaseKickoffConfig(final String s) {
        super(s);
    }
}
