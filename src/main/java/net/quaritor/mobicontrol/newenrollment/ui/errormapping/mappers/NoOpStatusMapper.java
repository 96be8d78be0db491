/*
 * Answers a PendingStatus with a new GooglePlayStatusFragment and takes nothing from the error.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import net.quaritor.mobicontrol.newenrollment.model.googleplay.errors.PendingStatus;
import net.quaritor.mobicontrol.newenrollment.ui.components.googleplay.GooglePlayStatusFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class NoOpStatusMapper implements ComponentMapper<PendingStatus, GooglePlayStatusFragment> {

    @Override
    public GooglePlayStatusFragment map(final PendingStatus error) {
        return GooglePlayStatusFragment.newInstance();
    }
}
