/*
 * Holds the configuration being completed and turns it into an "apply_configuration" message, with
 * the configuration under "settings", addressed to a caller-given target and wrapped in a
 * Completable that runs on the IO scheduler.
 */
package net.quaritor.mobicontrol.email.exchange.setup;

import androidx.lifecycle.ViewModel;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.util.Preconditions2;
import io.reactivex.Completable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

public class AccountCreationViewModel extends ViewModel {

    @Inject
    private MessageBus messageBus;

    private ExchangeConfiguration configuration;

    /**
     * Injects the message bus itself because the view model is created through this no-argument
     * constructor.
     */
    public AccountCreationViewModel() {
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    
    public void setConfiguration(final ExchangeConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * setConfiguration must run first; the null check runs when this is called, not when the
     * Completable is subscribed.
     */
    Completable createAccountCompletable(final String notifyTarget) {
        Preconditions2.checkNotNull(configuration);
        return Completable.fromRunnable(() -> sendApplyCommand(notifyTarget)).subscribeOn(Schedulers.io());
    }

    private void sendApplyCommand(final String notifyTarget) {
        final MessageBundle bundle = new MessageBundle();
        bundle.put("settings", configuration);

        final Message2 applyCommand = new Message2(notifyTarget, "apply_configuration", bundle);
        try {
            messageBus.sendMessage(applyCommand);
        } catch (MessageException e) {
            // A MessageException is rethrown unchecked, so the Completable ends in error instead
            // of completing.
            Exceptions.propagate(e);
        }
    }
}
