/*
 * Shows stored unread messages as dialogs once the screen is on and unlocked, then marks each one
 * read and saves it again. It also lets callers list, find and delete stored messages. Messages
 * live in MessageStore and are shown through MessageBoxManager. A dialog result listener is
 * attached when the registry holds one under the message id; otherwise the dialog is shown without
 * one. A wipe event deletes every stored message. The show handler is synchronized, and each shown
 * item is saved as read inside it, so a later event finds only messages added since.
 */
package net.quaritor.mobicontrol.messages;

import com.google.common.base.Optional;

import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.LockScreen;
import net.quaritor.mobicontrol.messagebox.MessageBoxManager;
import net.quaritor.mobicontrol.di.dialog.DialogResultBinding;
import net.quaritor.mobicontrol.di.dialog.DialogResultListener;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.registry.ListenerRegistry;
import net.quaritor.mobicontrol.modaldialog.ButtonsType;
import net.quaritor.mobicontrol.modaldialog.DialogIcon;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParams;
import net.quaritor.mobicontrol.modaldialog.MessageBoxParamsBuilder;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches messages and their lifecycle
 */
@AutoRegistered
public class MessageDispatcher {

    private static final Logger LOG = LoggerFactory.getLogger(MessageDispatcher.class);
    private final MessageStore messageStore;
    private final MessageBoxManager displayer;
    /**
     * Looks up a dialog result listener by message id; the id used for the lookup is the same id
     * the dialog is shown with.
     */
    private final ListenerRegistry<DialogResultListener> targetResolver;
    private final LockScreen lockScreen;

    /**
     * Creates MessageDispatcher instance.
     *
     * @param messageStore   {@link net.quaritor.mobicontrol.messages.MessageStore}
     * @param displayer      {@link net.quaritor.mobicontrol.messagebox.MessageBoxManager}
     * @param targetResolver {@link ListenerRegistry} of dialog result listeners
     * @param lockScreen     {@link LockScreen} instance
     */
    @Inject
    public MessageDispatcher(MessageStore messageStore, MessageBoxManager displayer, @DialogResultBinding ListenerRegistry targetResolver, LockScreen lockScreen) {
        this.messageStore = messageStore;
        this.displayer = displayer;
        this.targetResolver = targetResolver;
        this.lockScreen = lockScreen;

    }

    /**
     * Runs on screen-on and user-present events. Synchronized so that two events arriving together
     * cannot both read the same unread rows and show each message twice.
     */
    @EventHandler(value = {
            @EventName(value = "net.quaritor.mobicontrol.BroadcastReceiver.SCREEN_ON"),
            @EventName(value = "net.quaritor.mobicontrol.BroadcastReceiver.USER_PRESENT")
    })
    public synchronized void showUnlockedMessages() {
        // While the lock screen is up, nothing is shown or marked read, so the unread messages
        // stay stored for the next event.
        if (lockScreen.isUnlocked()) {
            final List<MessageEntryItem> entries = messageStore.getUnreadMessages();
            // One builder serves every message, and each iteration sets title, text, timeout,
            // cancelable flag, tag, icon and buttons again before building.
            final MessageBoxParamsBuilder builder = new MessageBoxParamsBuilder();

            for (MessageEntryItem item : entries) {
                final DialogIcon icon = DialogIcon.fromId(item.getIcon());

                final ButtonsType buttonsType = ButtonsType.fromString(item.getButtons());
                // A null title becomes an empty string.
                final String title = Optional.fromNullable(item.getTitle()).or("");
                builder.setTitle(title)
                        .setMessage(item.getText())
                        .setTimeout(item.getTimeout())
                        .setCancelable(item.hasTextBox())
                        .setTag(item.getDefaultText())
                        .setIcon(icon)
                        .setButtons(buttonsType);

                // Only a custom button type has its options parsed from the item's buttons string.
                if (buttonsType == ButtonsType.CUSTOM) {
                    builder.parseOptions(item.getButtons());
                }
                final String id = item.getId();
                final MessageBoxParams params = builder.build();
                // A message whose id has a registered listener is shown with it; otherwise it is
                // shown as a plain dialog under the same id.
                if (!tryDisplayForTarget(params, id)) {
                    displayer.showDialog(params, id);
                }
                // Marking read and saving after display keeps the message out of later unread
                // queries. The item keeps its stored id, so insertMessage writes it under that id
                // instead of generating a new one.
                item.setRead(true);
                messageStore.insertMessage(item);
            }
        } else {
            LOG.error("Not a single message has been shown on {} because lock screen is active.", "net.quaritor.mobicontrol.BroadcastReceiver.SCREEN_ON");
        }
    }

    private boolean tryDisplayForTarget(MessageBoxParams params, String dialogId) {
        // Returns true only when the registry reports a listener for the id and also hands back a
        // present one. If either check fails, the caller falls back to the plain dialog.
        if (targetResolver.hasListener(dialogId)) {
            final Optional<DialogResultListener> listener = targetResolver.getListener(dialogId);
            if (listener.isPresent()) {
                displayer.showDialogWithListener(params, listener.get(), dialogId);
                return true;
            }
        }

        return false;
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    public void clearAllMessages() {
        messageStore.deleteAll();
    }

    public void deleteMessage(String messageId) {
        // A null id is logged and ignored instead of being passed to the store.
        if (messageId == null) {
            LOG.warn("tried to delete message with null id");
        } else {
            messageStore.deleteMessage(messageId);
        }
    }

    public List<MessageEntryItem> getMessages() {
        // Only messages stored without a text box are returned, newest first by date.
        return messageStore.getMessagesWithoutTextBox();
    }

    public Optional<MessageEntryItem> findMessage(String id) {
        // Returns absent for a null id, and also when no stored message has that id.
        if (id == null) {
            return Optional.absent();
        }
        return Optional.fromNullable(messageStore.getMessageById(id));
    }
}
