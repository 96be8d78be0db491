/*
 * Fragment that carries out a PERMISSION_GRANT pending action by adding itself to the fragment
 * holder, requesting runtime permissions once attached, and then removing itself. activate has to
 * run first, since it stores the FragmentManager that onAttach later uses for the removal. When no
 * requestable permissions remain, every pending action of that type is deleted. Otherwise the
 * requester is reset and a request is sent with the pending-action code.
 */
package net.quaritor.mobicontrol.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pendingaction.worker.PendingActionWorker;

public class PermissionPendingActionFragment extends Fragment implements PendingActionWorker {

    @Inject
    private PendingActionManager pendingActionHandler;

    @Inject
    private PermissionRequester requester;

    @Inject
    private Logger2 logger;

    private FragmentManager fragmentManager;

    @Override
    public Fragment getFragment(final Bundle bundle) {
        // Returns this same instance, so the bundle becomes this fragment's own arguments.
        setArguments(bundle);
        return this;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public void activate(final FragmentManager manager, final Bundle bundle) {
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_holder, getFragment(bundle));
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the change being lost if that state is restored.
        transaction.commitAllowingStateLoss();
        // The commit only schedules the transaction, so this field is set before onAttach needs
        // it.
        fragmentManager = manager;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        logger.debug("[Generic60PermissionPendingActionFragment][onAttach] activity attached");

        final List<String> permissions = requester.getRequestablePermissions();

        // An empty list means nothing is left to ask for, so the PERMISSION_GRANT actions are
        // cleared instead of sending a request.
        if (permissions.isEmpty()) {
            pendingActionHandler.deleteActionsOfType(PendingActionType.PERMISSION_GRANT);
        } else {
            // reset clears any in-progress flag, so the request below is not refused as a
            // duplicate.
            requester.reset();
            requester.requestPermissions(activity, permissions, RequestCode.REQUEST_PENDING_ACTION);
        }

        // The fragment removes itself in both branches; the result of a request made through the
        // activity is delivered to that activity.
        attachFragment(fragmentManager);
    }

    /**
     * Commits a transaction that removes this fragment from the given manager.
     */
    public void attachFragment(final FragmentManager fm) {
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

}
