/*
 * Base exception for enrollment kickoff errors, in a message-only form and a message-plus-cause
 * form.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Generic exception for errors occurred during enrollment.
 */
public class KickoffException2 extends MobiControlException {
    public KickoffException2(final String msg) {
        super(msg);
    }

    public KickoffException2(final String msg, final Throwable tr) {
        super(msg, tr);
    }
}
