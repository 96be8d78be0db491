package net.quaritor.mobicontrol.enrollment;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;

/**
 * Still not enrolled after the setup settings were applied: brings up the enrollment screen (or the
 * one already open) so the user can enroll.
 */
public class EnrollmentScreenFallbackAction implements EnrollmentFallbackAction {
    private final Context context;

    @Inject
    public EnrollmentScreenFallbackAction(final Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        final Intent intent = new Intent(context, EnrollmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
