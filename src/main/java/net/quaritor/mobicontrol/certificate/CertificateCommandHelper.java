package net.quaritor.mobicontrol.certificate;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Shared steps of the certificate commands: the password digest kept for installed certificates
 * and the reports to the server's device log.
 */
public class CertificateCommandHelper {

    private final MessageBus messageBus;

    @Inject
    public CertificateCommandHelper(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    @SuppressWarnings("deprecation")
    public String md5(final String password) {
        return Hashing.md5().hashString(password == null ? "" : password, Charsets.UTF_8).toString();
    }

    public void reportInstalled(final String alias) {
        messageBus.sendMessage(DsMessage.make("Certificate installed: " + alias, MessageType.CUSTOM_MESSAGE, MessageSeverity.INFO));
    }

    public void reportFailure(final String alias, final String reason) {
        messageBus.sendMessage(DsMessage.make("Certificate " + alias + " not installed: " + reason,
                MessageType.DEVICE_ERROR, MessageSeverity.WARN));
    }
}
