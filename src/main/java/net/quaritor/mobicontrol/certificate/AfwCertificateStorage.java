package net.quaritor.mobicontrol.certificate;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Certificates installed on an Android Enterprise device through {@link AfwCredentialStorage}:
 * the platform's storage is always usable there, so no key store has to be unlocked first.
 * Installs run on the agent's background scheduler.
 */
@Singleton
public class AfwCertificateStorage extends AbstractCertificateStorage {

    @Inject
    public AfwCertificateStorage(final CredentialStorage credentialStorage,
                                 final CertificateResolver certificateResolver,
                                 final CertificateSettings certificateSettings,
                                 final CertificateCommandHelper commandHelper,
                                 final ScheduledExecutorService executor,
                                 final MessageBus messageBus,
                                 final Context context,
                                 final CertificateArgsParser argsParser) {
        super(null, credentialStorage, certificateResolver, certificateSettings, commandHelper, executor, messageBus,
                context, argsParser);
    }

    @Override
    protected boolean ensureStorageUsable(final byte[] certificateData, final CertificateType certType, final String password,
                                          final CertificateInfo certificateInfo, final String passwordMD5) {
        return true;
    }

    @Override
    protected void onStorageReady() {
    }
}
