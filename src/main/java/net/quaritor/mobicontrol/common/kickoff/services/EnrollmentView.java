/*
 * Declares what a screen offers the enrollment flow: showing and dismissing a progress dialog,
 * finishing, and opening the kickoff screen.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.common.Finishable;

public interface EnrollmentView extends Finishable {
    void showProgressDialog();

    void dismissProgressDialog();

    @Override
    void finish();

    void startKickoffScreen();
}
