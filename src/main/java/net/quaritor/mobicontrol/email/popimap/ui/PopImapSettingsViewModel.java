/*
 * Turns the dialog's credentials into message-bus messages: apply_configuration carries the
 * settings id, the address and the incoming and outgoing credentials, and cancel_configuration
 * carries the id and the address. Both go to targetId. The dialog sets targetId from its "notify"
 * argument and sets the credentials flag before it calls apply. Each call returns a Completable
 * that sends on the RxJava io scheduler once subscribed, and a send failure ends that Completable
 * with an error.
 */
package net.quaritor.mobicontrol.email.popimap.ui;

import androidx.lifecycle.ViewModel;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.Preconditions2;
import io.reactivex.Completable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

public class PopImapSettingsViewModel extends ViewModel {
    /**
     * Injected by the constructor, because ViewModelProviders' default factory builds the model
     * through its no-argument constructor.
     */
    @Inject
    private MessageBus messageBus;

    private String targetId;
    private boolean separateOutCredentials = true;

    public PopImapSettingsViewModel() {
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    void setSeparateOutCredentials(final boolean separateOutCredentials) {
        this.separateOutCredentials = separateOutCredentials;
    }

    void setSettingsId(final String notifyValue) {
        this.targetId = notifyValue;
    }

    Completable applyConfiguration(final String settingsId, final String emailAddress, final String username,
                                       final String password, final String onPremiseUsername, final String onPremisePassword) {
        // Runs when the Completable is built, before anyone subscribes, so an unset target is
        // caught at call time rather than inside the stream.
        Preconditions2.checkNotNull(targetId);
        // fromRunnable defers the send until subscription, and subscribeOn(io) keeps it off the
        // main thread.
        return Completable.fromRunnable(() -> sendApplyCommand(settingsId, emailAddress, username, password, onPremiseUsername, onPremisePassword))
                .subscribeOn(Schedulers.io());
    }

    private void sendApplyCommand(final String settingsId, final String emailAddress, final String username,
                                  final String password, final String onPremiseUsername, final String onPremisePassword) {
        final MessageBundle settings = new MessageBundle();
        settings.putString("emailSettingsId", settingsId);
        settings.putString("emailAddress", emailAddress);
        settings.putString("emailUserName", username);
        settings.putString("emailPassword", password);
        // When set, the outgoing server uses the incoming credentials
        if (separateOutCredentials) {
            settings.putString("emailOutUserName", username);
            settings.putString("emailOutPassword", password);
        } else {
            // Otherwise the dialog's outgoing fields, passed as onPremiseUsername and
            // onPremisePassword, are sent.
            settings.putString("emailOutUserName", onPremiseUsername);
            settings.putString("emailOutPassword", onPremisePassword);
        }
        final Message2 message = new Message2(targetId, "apply_configuration", settings);
        try {
            messageBus.sendMessage(message);
        } catch (MessageException e) {
            // propagate throws the checked exception wrapped as a RuntimeException, so the
            // Completable errors and the dialog's onCreateError runs.
            Exceptions.propagate(e);
        }
    }

    Completable cancelConfiguration(final String settingsId, final String emailAddress) {
        return Completable.fromRunnable(() -> sendCancelCommand(settingsId, emailAddress)).subscribeOn(Schedulers.io());
    }

    private void sendCancelCommand(final String settingsId, final String emailAddress) {
        final MessageBundle cancellation = new MessageBundle();
        cancellation.putString("emailSettingsId", settingsId);
        cancellation.putString("emailAddress", emailAddress);

        // Uses the same target and bus as apply, with only the command name and payload changed.
        final Message2 message = new Message2(targetId, "cancel_configuration", cancellation);
        try {
            messageBus.sendMessage(message);
        } catch (MessageException e) {
            Exceptions.propagate(e);
        }
    }
}
