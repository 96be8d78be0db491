package net.quaritor.mobicontrol.certificate;

import android.content.Context;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.symbol.proxyapi.bridge.CertInstaller;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Motorola (MX) credential store, reached through the vendor proxy certificate installer:
 * client certificates and private keys by alias, CA certificates per named store ("KeyStore",
 * "TrustedStore"). Every call fails with RemoteException while the proxy service is not ready.
 */
public class CredentialStore {

    private static final long BIND_TIMEOUT_MS = 1000L;

    private final Context context;

    @Inject
    public CredentialStore(final Context context) {
        this.context = context;
    }

    public boolean installPkcs12ClientCertificate(final byte[] data, final String password, final String keyStoreType)
            throws RemoteException {
        return installer().installClientCertificatesFromKeyStore(data, password, keyStoreType) > 0;
    }

    public boolean installPkcs12PrivateKey(final byte[] data, final String password, final String keyStoreType)
            throws RemoteException {
        return installer().installPrivateKeysFromKeyStore(data, password, keyStoreType) > 0;
    }

    public boolean installPkcs12CaCertificate(final byte[] data, final String password, final String store,
                                              final String keyStoreType) throws RemoteException {
        return installer().installCACertificatesFromKeyStore(data, password, store, keyStoreType) > 0;
    }

    public boolean installClientCertificate(final String alias, final byte[] data) throws RemoteException {
        return installer().installClientCertificate(alias, data);
    }

    public boolean installCaCertificate(final String alias, final byte[] data, final String store) throws RemoteException {
        return installer().installCACertificate(alias, data, store);
    }

    public boolean removeCaCertificate(final String alias, final String store) throws RemoteException {
        return installer().removeCACertificate(alias, store);
    }

    public boolean removePrivateKey(final String alias) throws RemoteException {
        return installer().removePrivateKey(alias);
    }

    public boolean removeClientCertificate(final String alias) throws RemoteException {
        return installer().removeClientCertificate(alias);
    }

    public byte[] getCaCertificate(final String alias, final String store) throws RemoteException {
        return installer().getCACertificateInfo(alias, store);
    }

    public byte[] getClientCertificate(final String alias) throws RemoteException {
        return installer().getClientCertificateInfo(alias);
    }

    public List<String> getCaCertificateAliases(final String store) throws RemoteException {
        return asList(installer().getCACertificateList(store));
    }

    public List<String> getClientCertificateAliases() throws RemoteException {
        return asList(installer().getClientCertificateList());
    }

    private CertInstaller installer() throws RemoteException {
        final CertInstaller installer = CertInstaller.getInstanceBlocking(context, BIND_TIMEOUT_MS);
        if (installer == null || !installer.isServiceReady()) {
            throw new RemoteException("Credential store service is not ready");
        }
        return installer;
    }

    private static List<String> asList(final String[] aliases) {
        return aliases == null ? Collections.<String>emptyList() : Arrays.asList(aliases);
    }
}
