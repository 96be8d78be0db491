/*
 * Lists pending actions through PendingActionAdapter and starts them through workers injected per
 * PendingActionType. On first creation it asks the processor for the next action and starts it at
 * once. The exception is a DEVICE_ADMIN action while the skip flag is set, which only clears the
 * flag. Clicking a row starts that action, then reloads the list and finishes the hosting activity
 * once the manager has no actions left.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.pendingaction.worker.PendingActionWorker;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.MessageBundles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides an activity that will display the pending actions that has been
 * registered in queue.
 */
public class PendingActionFragment extends ListFragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(PendingActionFragment.class);

    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private PendingActionProcessor pendingActionScheduler;
    @Inject
    private Map<PendingActionType, PendingActionWorker> actionHandlers;
    @Inject
    private ToggleRouter featureFlags;
    private PendingActionAdapter adapter;
    private boolean skipFirstDeviceAdminPopup;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // The adapter needs the activity's application context, so a detached fragment fails here.
        if(activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }

        adapter = new PendingActionAdapter(activity.getApplicationContext(), pendingActionManager, featureFlags);

        LOGGER.debug("Pending actions={}", adapter.getCount());

        this.setListAdapter(adapter);

        // A restored instance skips this, so a recreated fragment does not start the next action
        // again.
        if (savedInstanceState == null) {
            showNextPendingAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must happen here because featureFlags is read below, and onActivityCreated,
        // which runs later, uses the other injected fields.
        ApplicationStateAccessor.getInjector2().injectMembers(this);

        final View view;

        if (featureFlags.isEnabled("MC-55736")) {
            // Inflated with no parent, so layout params from a container are not applied.
            view =  inflater.inflate(R.layout.notifications_list, null);
        } else {
            view = inflater.inflate(R.layout.old_notifications_list, null);
        }

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // ListView reports clicks only for rows the adapter marks enabled, so rows after the first
        // blocking action do not reach here.
        PendingAction pendingAction = (PendingAction) l.getItemAtPosition(position);
        startPendingAction(pendingAction);
        // The refresh may finish the activity when no actions remain.
        refreshList();
    }

    public void setSkipFirstDeviceAdminPopup(final boolean skipFirstDeviceAdminPopup) {
        this.skipFirstDeviceAdminPopup = skipFirstDeviceAdminPopup;
    }

    private void showNextPendingAction() {
        LOGGER.info("Pending actions to start: {}", pendingActionManager.getAllActions());
        final Optional<PendingAction> scheduledPendingAction = pendingActionScheduler.getNextAction();
        if(scheduledPendingAction.isPresent()) {
            PendingAction action = scheduledPendingAction.get();
            if(shouldSkip(action.getType())) {
                // The skip applies once: clearing the flag lets the next DEVICE_ADMIN action start
                // normally.
                setSkipFirstDeviceAdminPopup(false);
            }
            else {
                LOGGER.warn("Starting action {}", action);
                startPendingAction(action);
            }
        }
        else {
            LOGGER.warn("Starting activity");
        }
    }

    private boolean shouldSkip(PendingActionType type) {
        if(type == PendingActionType.DEVICE_ADMIN && skipFirstDeviceAdminPopup) {
            LOGGER.warn("Ignore first device admin popup since scheduled to be done silently");
            return true;
        }
        return false;
    }

    private void startPendingAction(final PendingAction action) {
        LOGGER.debug("Starting {}", action);

        // Types without a registered worker are only logged, and nothing is started.
        if(actionHandlers.containsKey(action.getType())) {
            LOGGER.debug("New PA handling");
            // The action's MessageBundle is converted to an Android Bundle for the worker.
            activateHandler(actionHandlers.get(action.getType()), MessageBundles.toBundle(action.getMessage().getBundle()) );
        } else {
            LOGGER.error("Old-style PendingAction handling for {} Report this to development", action);
        }
    }

    private void activateHandler(PendingActionWorker worker, Bundle bundle) {
        worker.activate(getFragmentManager(), bundle);
    }

    void refreshList() {
        adapter.refresh();
        // Needed after refresh, which only reloads the adapter's data.
        adapter.notifyDataSetChanged();

        if (!pendingActionManager.hasActions()) {
            finishActivity();
        }
    }

    private void finishActivity() {
        final FragmentActivity activity = getActivity();
        if(activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }

        // Posting through runOnUiThread lets refreshList be called off the UI thread.
        activity.runOnUiThread(activity::finish);
    }
}
