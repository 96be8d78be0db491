/*
 * Stores each message box as an entry in the message store, and uses the id the store returns to
 * tie the entry to its dialog. sendMessage and sendMessageWithListener record the message type,
 * store an entry marked with the current lock state, and show the dialog at once only when the
 * screen is unlocked. While locked, the entry waits, and any listener is kept in the registry
 * under the message id. showMessageDialog stores and shows whatever the lock state. Every entry is
 * stored through formatEntry, which a subclass can override.
 */
package net.quaritor.mobicontrol.messagebox;

import com.google.inject.Inject;

import java.util.Date;

import net.quaritor.mobicontrol.appcontrol.LockScreen;
import net.quaritor.mobicontrol.di.dialog.DialogResultBinding;
import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.registry.ListenerRegistry;
import net.quaritor.mobicontrol.messages.MessageStore;
import net.quaritor.mobicontrol.modalactivity.DialogFactory;
import net.quaritor.mobicontrol.modalactivity.ModalDialog;
import net.quaritor.mobicontrol.modaldialog.ButtonsType;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParams;
import net.quaritor.mobicontrol.script.command.MessageRepository;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message box manager which stores message entries,
 * and also decides whether to launch the dialog and which kind of dialog to show.
 */
public class MessageBoxManagerImpl implements MessageBoxManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageBoxManagerImpl.class);

    private final MessageStore messageStore;
    private final LockScreen lockScreen;
    private final MessageRepository messageRepository;
    private final DialogFactory dialogFactory;
    /**
     * The module binds this registry as one shared instance, so registrations made here are
     * visible to anything else injected with the same key.
     */
    private final ListenerRegistry<DialogResultListener> resultListeners;
    private final MessageBus messageBus;

    /**
     * Constructs a new instance.
     *
     * @param messageStore      MessageStore
     * @param lockScreen        LockScreen
     * @param messageRepository MessageRepository
     * @param dialogFactory     DialogFactory
     * @param resultListeners   ListenerRegistry
     */
    @Inject
    public MessageBoxManagerImpl(
            final MessageStore messageStore,
            final LockScreen lockScreen,
            final MessageRepository messageRepository,
            final DialogFactory dialogFactory,
            @DialogResultBinding final ListenerRegistry<DialogResultListener> resultListeners,
            final MessageBus messageBus) {
        this.messageStore = messageStore;
        this.lockScreen = lockScreen;
        this.messageRepository = messageRepository;
        this.dialogFactory = dialogFactory;
        this.resultListeners = resultListeners;
        this.messageBus = messageBus;
    }

    @Override
    public String sendMessage(final MessageBoxParams params) {
        LOGGER.debug("Sending message box: {}", params);

        // The lock state is read once and used both to mark the entry and to decide whether to
        // show it, so the two always agree.
        boolean unlocked = lockScreen.isUnlocked();
        String messageId = formatMessage(params, unlocked);

        if (unlocked) {
            showDialog(params, messageId);
        }

        return messageId;
    }

    @Override
    public ModalDialog showMessageDialog(final MessageBoxParams params) {
        // Unlike sendMessage, this shows the dialog even while locked and does not add the message
        // type to the repository. The lock state only marks the stored entry.
        boolean unlocked = lockScreen.isUnlocked();
        MessageEntryItem messageEntryItem = createEntryItem(params, unlocked);
        String messageId = formatEntry(messageEntryItem);
        return showDialog(params, messageId);
    }


    @Override
    public String sendMessageWithListener(final MessageBoxParams params, final DialogResultListener dialogResultListener) {
        LOGGER.debug("Sending message box: {}", params);

        boolean unlocked = lockScreen.isUnlocked();
        String messageId = formatMessage(params, unlocked);

        if (unlocked) {
            showDialogWithListener(params, dialogResultListener, messageId);
        } else {
            // the dialog is shown later, so keep the listener until then
            resultListeners.register(messageId, dialogResultListener);
        }

        return messageId;
    }

    @Override
    public String formatEntry(final MessageEntryItem entry) {
        // The id returned by the store becomes the message id passed to the dialog factory and
        // used as the listener registry key.
        return messageStore.insertMessage(entry);
    }

    @Override
    public ModalDialog showDialog(final MessageBoxParams params, final String messageId) {
        return dialogFactory.createDialog(params, messageId);
    }

    @Override
    public void showDialogWithListener(final MessageBoxParams params, final DialogResultListener dialogResultListener, final String messageId) {
        // Unlike showDialog, this hands the listener to the factory with the dialog and returns
        // nothing.
        dialogFactory.showDialog(params, dialogResultListener, messageId);
    }

    private String formatMessage(final MessageBoxParams params, final boolean unlocked) {
        // Records the message type before the entry is stored.
        messageRepository.add(params.getMessageType());
        MessageEntryItem messageEntryItem = createEntryItem(params, unlocked);
        return formatEntry(messageEntryItem);
    }

    /**
     * For CUSTOM buttons, options holds the params' encoded options; for any other button type, it
     * holds the type's id. The entry is stamped with the current time and keeps the unlocked flag,
     * timeout, icon id, cancelable flag and tag.
     */
    private static MessageEntryItem createEntryItem(final MessageBoxParams params, final boolean unlocked) {
        String options = params.getButtons().getId();
        if (params.getButtons() == ButtonsType.CUSTOM) {
            options = params.encodeOptions();
        }

        return new MessageEntryItem(params.getMessage(),
                params.getTitle(),
                new Date(),
                unlocked,
                params.getTimeout(),
                options,
                params.getIcon().getId(),
                params.isCancelable(),
                params.getTag());
    }

    @Override
    public void dismissDialog(final String messageId) {
        // Removes the stored entry first, then posts a dismissal message carrying the id under
        // "dialogId" to bus subscribers.
        messageStore.deleteMessage(messageId);

        MessageBundle bundle = new MessageBundle();
        bundle.putString("dialogId", messageId);

        Message2 messageDismiss = new Message2("net.quaritor.mobicontrol.DIALOG_DISMISSED", null, bundle);
        messageBus.post(messageDismiss);

        LOGGER.debug("dismiss dialog");
    }

}
