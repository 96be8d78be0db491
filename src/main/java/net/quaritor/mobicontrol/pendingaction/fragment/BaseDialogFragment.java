package net.quaritor.mobicontrol.pendingaction.fragment;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.quaritor.mobicontrol.pendingaction.worker.PendingActionWorker;

/**
 * A pending action carried out in a dialog: activating it shows the dialog with the action's
 * arguments.
 */
public abstract class BaseDialogFragment extends DialogFragment implements PendingActionWorker {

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
        show(fragmentManager, getClass().getSimpleName());
    }
}
