/*
 * Headless fragment that asks the user to confirm the screen-lock credential and, once confirmed,
 * posts the token-activated bus message. activate must be called first: it stores the
 * FragmentManager, removes any earlier instance by tag, and adds this one. Attaching then injects
 * the fields and starts the prompt, and the result callback removes the fragment again. Because
 * removeFragment uses the stored manager, an attach that is not preceded by activate would
 * dereference a null field.
 */
package net.quaritor.mobicontrol.auth;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pendingaction.worker.PendingActionWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordResetTokenFragment extends Fragment implements PendingActionWorker {
    /**
     * Matched in onActivityResult so that results from other requests are not taken as
     * confirmation.
     */
    private static final int REQUEST_CODE = 1;
    private static final Logger LOGGER = LoggerFactory.getLogger(PasswordResetTokenFragment.class);

    @Inject
    KeyguardManager keyguardManager;

    @Inject
    MessageBus messageBus;

    @Inject
    Context context;

    private FragmentManager fragmentManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The fragment is removed on every result, including a cancel; only RESULT_OK for this
        // request code sends the activation message.
        removeFragment();

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            sendTokenActivatedMessage();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Injection must come first, because executePendingAction uses the injected context and
        // keyguard manager.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        executePendingAction();
    }

    @Override
    public Fragment getFragment(final Bundle arguments) {
        // Only stores the arguments; the fragment is not added to any manager here.
        setArguments(arguments);
        return this;
    }

    @Override
    public void activate(final FragmentManager fragmentManager, final Bundle arguments) {
        this.fragmentManager = fragmentManager;
        // Removing any instance already under the tag keeps at most one prompt fragment attached.
        removeFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        final Bundle fragmentArguments = this.getArguments();
        // An existing argument bundle is cleared and refilled in place rather than replaced.
        if (fragmentArguments == null) {
            this.setArguments(arguments);
        } else {
            fragmentArguments.clear();
            fragmentArguments.putAll(arguments);
        }

        // The canonical class name is the tag that removeFragment looks up.
        transaction.add(this, this.getClass().getCanonicalName());
        transaction.commit();
    }

    @SuppressWarnings("deprecation")
    private void executePendingAction() {
        String title = context.getString(R.string.pending_password_reset_token_title);
        String description = context.getString(R.string.pending_password_reset_token_description);
        Intent confirmDeviceCredentialIntent = keyguardManager.createConfirmDeviceCredentialIntent(title, description);
        // A null intent means the device has no secure lock screen. The activation message is
        // still sent, so the listener removes the pending notification instead of leaving it
        // shown.
        if (confirmDeviceCredentialIntent == null) {
            LOGGER.error("confirmDeviceCredentialIntent is NULL. There is no screen lock password!");
            removeFragment();
            sendTokenActivatedMessage();
        } else {
            startActivityForResult(confirmDeviceCredentialIntent, REQUEST_CODE);
        }
    }

    private void removeFragment() {
        final Fragment fragment = fragmentManager.findFragmentByTag(getClass().getCanonicalName());
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    private void sendTokenActivatedMessage() {
        messageBus.sendMessageByName("net.quaritor.mobicontrol.auth.PENDING_ACTION_PASSWORD_RESET_TOKEN_ACTIVATED");
    }

}
