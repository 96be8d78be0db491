package net.quaritor.mobicontrol.lockdown.kiosk;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * {@code refresh://}: reloads the kiosk page.
 */
public class RefreshUriLauncher implements UriLauncher {
    static final String REFRESH = "net.quaritor.mobicontrol.lockdown.webview.refresh";

    private final MessageBus messageBus;

    @Inject
    public RefreshUriLauncher(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    @Override
    public void launch(final KioskUri uri) {
        messageBus.sendMessage(Message2.forDestination(REFRESH));
    }
}
