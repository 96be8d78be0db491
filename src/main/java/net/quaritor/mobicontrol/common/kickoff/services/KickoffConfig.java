/*
 * Subclass of BaseKickoffConfig that only passes its message to the parent.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public class KickoffConfig extends BaseKickoffConfig {
    public KickoffConfig(final String s) {
        super(s);
    }
}
