package net.quaritor.mobicontrol.certificate;

import android.content.Context;

import com.google.common.base.Optional;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.security.auth.x500.X500Principal;

import net.quaritor.mobicontrol.device.security.KeyStoreManager;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs certificates into the credential storage on the executor. A certificate that arrives
 * while the storage cannot be used waits until the storage is ready again (a message such as boot
 * completed), then is installed. A certificate already installed under the same alias with the
 * same password is not installed again.
 */
public abstract class AbstractCertificateStorage implements CertificateCommand, MessageReceiver {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractCertificateStorage.class);

    private final KeyStoreManager keyStoreManager;
    private final CredentialStorage credentialStorage;
    private final CertificateResolver certificateResolver;
    private final CertificateSettings certificateSettings;
    private final CertificateCommandHelper commandHelper;
    private final ExecutorService executor;
    private final MessageBus messageBus;
    private final Context context;
    private final CertificateArgsParser argsParser;
    private final List<CertificateEntry> pending = new ArrayList<>();

    protected AbstractCertificateStorage(final KeyStoreManager keyStoreManager,
                                         final CredentialStorage credentialStorage,
                                         final CertificateResolver certificateResolver,
                                         final CertificateSettings certificateSettings,
                                         final CertificateCommandHelper commandHelper,
                                         final ExecutorService executor,
                                         final MessageBus messageBus,
                                         final Context context,
                                         final CertificateArgsParser argsParser) {
        this.keyStoreManager = keyStoreManager;
        this.credentialStorage = credentialStorage;
        this.certificateResolver = certificateResolver;
        this.certificateSettings = certificateSettings;
        this.commandHelper = commandHelper;
        this.executor = executor;
        this.messageBus = messageBus;
        this.context = context;
        this.argsParser = argsParser;
    }

    @Override
    public void install(final CertificateEntry entry) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                installNow(entry);
            }
        });
    }

    /**
     * The storage is ready again: hooks run, then the waiting certificates are installed.
     */
    @Override
    public void receive(final Message2 message) {
        onStorageReady();
        final List<CertificateEntry> waiting;
        synchronized (pending) {
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (final CertificateEntry entry : waiting) {
            install(entry);
        }
    }

    void installNow(final CertificateEntry entry) {
        final String source = entry.hasFilePath() ? entry.getFilePath() : entry.getAlias();
        try {
            entry.prepare();
        } catch (IOException e) {
            commandHelper.reportFailure(source, "cannot read " + e.getMessage());
            return;
        }
        final byte[] data = entry.getContent();
        if (data == null || data.length == 0) {
            commandHelper.reportFailure(source, "no certificate data");
            return;
        }
        final Optional<CertificateInfo> info = entry.getType() == CertificateType.PKCS12
                ? parsePkcs12Certificate(data, entry.getPassword())
                : parseCertificate(data);
        if (!info.isPresent()) {
            commandHelper.reportFailure(source, "not a certificate of type " + entry.getType().asString());
            return;
        }
        final String alias = StringUtils2.isEmpty(entry.getAlias()) ? info.get().getName() : entry.getAlias();
        final String passwordMd5 = commandHelper.md5(entry.getPassword());

        if (isInstalled(alias, passwordMd5)) {
            LOG.debug("Certificate {} is already installed", alias);
            return;
        }
        if (!ensureStorageUsable(data, entry.getType(), entry.getPassword(), info.get(), passwordMd5)) {
            synchronized (pending) {
                pending.add(entry);
            }
            commandHelper.reportFailure(alias, "certificate storage is not usable, will retry");
            return;
        }
        if (credentialStorage.installCertificate(alias, data, entry.getType(), entry.getPassword())) {
            certificateSettings.saveInstalled(alias, passwordMd5);
            commandHelper.reportInstalled(alias);
        } else {
            commandHelper.reportFailure(alias, "refused by the certificate storage");
        }
    }

    private boolean isInstalled(final String alias, final String passwordMd5) {
        final Optional<String> installedWith = certificateSettings.getPasswordMd5(alias);
        return installedWith.isPresent() && installedWith.get().equals(passwordMd5)
                && certificateResolver.resolve(alias) != null;
    }

    /**
     * @return the first certificate of the PKCS#12 container, named after its subject
     */
    protected Optional<CertificateInfo> parsePkcs12Certificate(final byte[] certBuff, final String passWord) {
        return toInfo(CertificateUtils.decodeCertificate(certBuff, passWord));
    }

    private static Optional<CertificateInfo> parseCertificate(final byte[] data) {
        return toInfo(CertificateUtils.readCertificate(data));
    }

    private static Optional<CertificateInfo> toInfo(final Certificate certificate) {
        if (!(certificate instanceof X509Certificate)) {
            return Optional.absent();
        }
        final X509Certificate x509 = (X509Certificate) certificate;
        return Optional.of(new CertificateInfo(commonName(x509.getSubjectX500Principal()), x509, CertificateOrigin.MANAGED));
    }

    private static String commonName(final X500Principal principal) {
        for (final String part : principal.getName(X500Principal.RFC2253).split(",")) {
            if (part.startsWith("CN=")) {
                return part.substring("CN=".length());
            }
        }
        return principal.getName();
    }

    /**
     * @return true when the certificate may be installed now
     */
    protected abstract boolean ensureStorageUsable(byte[] certificateData, CertificateType certType, String password,
                                                   CertificateInfo certificateInfo, String passwordMD5);

    protected abstract void onStorageReady();

    protected KeyStoreManager getKeyStoreManager() {
        return keyStoreManager;
    }

    protected MessageBus getMessageBus() {
        return messageBus;
    }

    protected Context getContext() {
        return context;
    }

    protected CertificateArgsParser getArgsParser() {
        return argsParser;
    }
}
