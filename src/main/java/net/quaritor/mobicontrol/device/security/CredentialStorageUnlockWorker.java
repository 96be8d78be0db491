package net.quaritor.mobicontrol.device.security;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pendingaction.worker.PendingActionWorker;

/**
 * Headless fragment for the CREDENTIAL_STORAGE_UNLOCK pending action: asks the key store manager to
 * unlock the credential storage and clears the pending action once the storage is usable.
 */
public class CredentialStorageUnlockWorker extends Fragment implements PendingActionWorker {

    @Inject(optional = true)
    KeyStoreManager keyStoreManager;

    @Inject
    PendingActionManager pendingActionManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        if (keyStoreManager != null && keyStoreManager.unlock(false)) {
            pendingActionManager.deleteActionsOfType(PendingActionType.CREDENTIAL_STORAGE_UNLOCK);
        }
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public Fragment getFragment(final Bundle arguments) {
        setArguments(arguments);
        return this;
    }

    @Override
    public void activate(final FragmentManager fragmentManager, final Bundle arguments) {
        setArguments(arguments);
        fragmentManager.beginTransaction().add(this, getClass().getCanonicalName()).commit();
    }
}
