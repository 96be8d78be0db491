/*
 * Contract for starting a screen from a given enrollment session.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.common.EnrollmentSession;

public interface ActivityLauncher {
    void launch(EnrollmentSession session);
}
