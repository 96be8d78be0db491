package net.quaritor.mobicontrol.newenrollment.ui;

import net.quaritor.mobicontrol.ui.core.BaseRxFragment;

/**
 * Base of the screens of the new enrollment flow, hosted by {@link NewEnrollmentFlowActivity}.
 * Subscriptions handed to releaseOnViewDestroy end with the fragment's view.
 */
public abstract class BaseEnrollmentFragment extends BaseRxFragment {
}
