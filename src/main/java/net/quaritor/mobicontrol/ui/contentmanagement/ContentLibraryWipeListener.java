/*
 * Calls clearAll on the content storage whenever a message arrives for the agent wipe event named
 * in the annotation. The storage comes in through the injected constructor.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.contentlibrary.ContentStorage;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

/**
 * Message receiver to handle wipe state changes and clean storage.
 */
@EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
public class ContentLibraryWipeListener implements MessageReceiver {
    private final ContentStorage storage;

    @Inject
    public ContentLibraryWipeListener(final ContentStorage storage) {
        this.storage = storage;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // The message's contents are not read, so every delivery for this event clears storage.
        storage.clearAll();
    }
}
