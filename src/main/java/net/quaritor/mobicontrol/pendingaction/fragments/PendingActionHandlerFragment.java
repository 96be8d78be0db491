package net.quaritor.mobicontrol.pendingaction.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.pendingaction.worker.PendingActionWorker;

/**
 * A pending action without a screen of its own: activating it adds the fragment, which carries
 * out the action once started and then removes itself.
 */
public abstract class PendingActionHandlerFragment extends Fragment implements PendingActionWorker {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        executePendingAction();
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public Fragment getFragment(final Bundle arguments) {
        setArguments(arguments);
        return this;
    }

    @Override
    public void activate(final FragmentManager fragmentManager, final Bundle arguments) {
        if (isAdded()) {
            return;
        }
        setArguments(arguments);
        fragmentManager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    protected abstract void executePendingAction();
}
