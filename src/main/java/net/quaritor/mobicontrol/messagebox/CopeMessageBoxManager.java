package net.quaritor.mobicontrol.messagebox;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.CopeProfileOwnerClient;
import net.quaritor.mobicontrol.appcontrol.LockScreen;
import net.quaritor.mobicontrol.di.dialog.DialogResultBinding;
import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messages.MessageStore;
import net.quaritor.mobicontrol.modalactivity.DialogFactory;
import net.quaritor.mobicontrol.registry.ListenerRegistry;
import net.quaritor.mobicontrol.script.command.MessageRepository;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

/**
 * The COPE message box manager. It also passes each message entry to
 * CopeProfileOwnerClient.
 */
public class CopeMessageBoxManager extends MessageBoxManagerImpl {
    private final CopeProfileOwnerClient copeProfileOwnerClient;

    /**
     * Constructs a new instance.
     * @param messageStore the message store.
     * @param lockScreen the lock screen.
     * @param messageRepository the message repository.
     * @param dialogFactory the dialog factory.
     * @param resultListeners the result listeners.
     * @param copeProfileOwnerClient the client that receives each message entry.
     * @param messageBus Messaging bus.
     */
    @Inject
    public CopeMessageBoxManager(
            MessageStore messageStore,
            LockScreen lockScreen,
            MessageRepository messageRepository,
            DialogFactory dialogFactory,
            @DialogResultBinding ListenerRegistry<DialogResultListener> resultListeners,
            final CopeProfileOwnerClient copeProfileOwnerClient,
            MessageBus messageBus) {
        super(messageStore, lockScreen, messageRepository, dialogFactory, resultListeners, messageBus);
        this.copeProfileOwnerClient = copeProfileOwnerClient;
    }

    /**
     * The base class's send paths and showMessageDialog all store entries through here, so every
     * stored entry reaches the profile-owner client.
     */
    @Override
    public String formatEntry(final MessageEntryItem entry) {
        // Sent before the entry is stored, so the client receives it even if insertion then fails.
        copeProfileOwnerClient.sendMessage(entry);
        return super.formatEntry(entry);
    }
}
