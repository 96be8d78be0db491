package net.quaritor.mobicontrol.pendingaction.worker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Carries out one kind of pending action on the pending action screen.
 */
public interface PendingActionWorker {

    /**
     * The fragment that carries out the action with the given arguments.
     */
    Fragment getFragment(Bundle arguments);

    /**
     * Starts the action in the given fragment manager.
     */
    void activate(FragmentManager fragmentManager, Bundle arguments);
}
