package net.quaritor.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.inject.Inject;
import javax.net.ssl.X509TrustManager;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * For connections told to skip certificate checks: every chain is accepted, but one the agent's
 * checkers do not trust is reported to the server's event log.
 */
public class PermissiveWithNotifyMessageTrustManagerProvider implements TrustManagerProvider {

    private final TrustCheckerChainBuilder checkerBuilder;
    private final KeyStorePasswordProvider passwordProvider;
    private final MessageBus messageBus;

    @Inject
    public PermissiveWithNotifyMessageTrustManagerProvider(final TrustCheckerChainBuilder checkerBuilder,
                                                           final KeyStorePasswordProvider passwordProvider,
                                                           final MessageBus messageBus) {
        this.checkerBuilder = checkerBuilder;
        this.passwordProvider = passwordProvider;
        this.messageBus = messageBus;
    }

    @Override
    public X509TrustManager createForHost(final String host) {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                throw new CertificateException("client certificates are not checked by the agent");
            }

            @Override
            public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
                checkerBuilder.setup(passwordProvider.getPassword());
                for (final OldDelegatingTrustChecker checker : checkerBuilder.buildDeploymentServerCheckersList()) {
                    try {
                        checker.check(chain, authType, host);
                        return;
                    } catch (CertificateException e) {
                        // the next checker may trust it
                    }
                }
                messageBus.sendMessage(DsMessage.make("Untrusted certificate of " + host + " accepted",
                        MessageType.DEVICE_ERROR, MessageSeverity.WARN));
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }
}
