/*
 * Motorola specialisation of AbstractCertificateStorage. It adds a PKCS12 parser built on the
 * platform KeyStore, and allows installs only when KeyStoreManager reports a usable state,
 * attempting an unlock otherwise. The constructor passes every collaborator to the base class and
 * keeps the KeyStoreManager for these checks and for the boot-time unlock. onStorageReady does
 * nothing here.
 */
package net.quaritor.mobicontrol.certificate;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.device.security.KeyStoreManager;
import net.quaritor.mobicontrol.device.security.KeyStoreState;
import net.quaritor.mobicontrol.messagebus.MessageBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class MotorolaCertificateStorage extends AbstractCertificateStorage {
    private static final Logger LOG = LoggerFactory.getLogger(MotorolaCertificateStorage.class);
    private final KeyStoreManager securityManager;

    @Inject
    public MotorolaCertificateStorage(final CredentialStorage motoCredentialStorage,
                               final KeyStoreManager securityManager,
                               final CertificateResolver certificateResolver,
                               final CertificateSettings certificateSettings,
                               final CertificateCommandHelper commandHelper,
                               final ExecutorService executor,
                               final MessageBus messageBus,
                               final Context context,
                               final CertificateArgsParser argsParser) {
        super(securityManager, motoCredentialStorage, certificateResolver, certificateSettings, commandHelper, executor, messageBus, context, argsParser);
        this.securityManager = securityManager;
    }

    /**
     * Loads the bytes as a PKCS12 keystore with the given password and takes the certificate of
     * the first alias. If loading fails or yields no certificate, the base class parser gets the
     * same arguments.
     */
    @Override
    protected Optional<CertificateInfo> parsePkcs12Certificate(final byte[] certBuff, final String passWord) {
        CertificateInfo certificate = null;
        try {
            final KeyStore keystore = KeyStore.getInstance(CertificateType.PKCS12.asString());
            keystore.load(new ByteArrayInputStream(certBuff), passWord.toCharArray());
            // Only the first alias is used; an empty keystore throws NoSuchElementException,
            // caught below.
            final String alias = keystore.aliases().nextElement();
            // A non-X.509 entry throws ClassCastException, also caught below; a missing entry
            // gives null and leaves certificate unset.
            final X509Certificate x509Cert = (X509Certificate) keystore.getCertificate(alias);
            if (x509Cert != null) {
                certificate = new CertificateInfo(alias, x509Cert, CertificateOrigin.MANAGED);
            }
        } catch (final KeyStoreException e) {
            logError(e);
        } catch (final CertificateException e) {
            logError(e);
        } catch (final NoSuchAlgorithmException e) {
            logError(e);
        } catch (final IOException e) {
            logError(e);
        } catch (final ClassCastException e) {
            logError(e);
        } catch (final NoSuchElementException e) {
            logError(e);
        }
        // A present result is returned as is; otherwise the superclass parser makes a second
        // attempt.
        return Optional.fromNullable(certificate).isPresent() ? Optional.fromNullable(certificate) : super.parsePkcs12Certificate(certBuff, passWord);
    }

    private static void logError(final Exception e) {
        LOG.error("Failed", e);
    }

    /**
     * Returns whether installation may proceed: true at once when the state is USABLE, otherwise
     * the result of unlock(false). The certificate arguments are not consulted.
     */
    @Override
    protected boolean ensureStorageUsable(final byte[] certificateData,
                                          final CertificateType certType,
                                          final String password,
                                          final CertificateInfo certificateInfo,
                                          final String passwordMD5) {
        final KeyStoreState storageState = securityManager.getStorageState();

        if (storageState != KeyStoreState.USABLE) {
            LOG.warn("Certificate storage is unusable. State[{}]. Attempting to force unlock and then install", storageState);

            return securityManager.unlock(false);

        }

        return true;
    }

    @Override
    protected void onStorageReady() {
    }

    /**
     * Package-private and used by BootCompleteReceiver on boot. Unlike the install path it passes
     * true, and it ignores the result.
     */
    void unlockCertificateStorage() {
        securityManager.unlock(true);
    }
}
