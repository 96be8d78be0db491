// Stand-in for the Zebra (Symbol) proxy API certificate installer (vendor SDK, not served): one installer
// per application context, keeping CA certificates per named store ("TrustedStore", "KeyStore"), client
// certificates and private keys by alias. Imports read the given key store container (e.g. PKCS12) and
// count what they took; single certificates must parse as X.509.
package com.symbol.proxyapi.bridge;

import android.content.Context;
import android.os.RemoteException;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class CertInstaller {

    private static final Map<Context, CertInstaller> INSTANCES = new WeakHashMap<>();

    private final Map<String, Map<String, byte[]>> caStores = new HashMap<>();
    private final Map<String, byte[]> clientCertificates = new LinkedHashMap<>();
    private final Map<String, byte[]> privateKeys = new LinkedHashMap<>();

    private CertInstaller() {
    }

    /**
     * The installer of this application context; the stand-in service is bound at once, so the timeout is
     * never reached.
     */
    public static CertInstaller getInstanceBlocking(Context context, long timeoutMs) {
        Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            CertInstaller installer = INSTANCES.get(key);
            if (installer == null) {
                installer = new CertInstaller();
                INSTANCES.put(key, installer);
            }
            return installer;
        }
    }

    public boolean isServiceReady() {
        return true;
    }

    /**
     * Takes the certificate of every key entry of the container; returns how many were taken.
     */
    public synchronized int installClientCertificatesFromKeyStore(byte[] data, String password, String keyStoreType)
            throws RemoteException {
        KeyStore keyStore = load(data, password, keyStoreType);
        if (keyStore == null) {
            return 0;
        }
        int count = 0;
        try {
            for (String alias : Collections.list(keyStore.aliases())) {
                Certificate certificate = keyStore.getCertificate(alias);
                if (keyStore.isKeyEntry(alias) && certificate != null) {
                    clientCertificates.put(alias, certificate.getEncoded());
                    count++;
                }
            }
        } catch (Exception e) {
            throw remote(e);
        }
        return count;
    }

    /**
     * Takes the private key of every key entry of the container; returns how many were taken.
     */
    public synchronized int installPrivateKeysFromKeyStore(byte[] data, String password, String keyStoreType)
            throws RemoteException {
        KeyStore keyStore = load(data, password, keyStoreType);
        if (keyStore == null) {
            return 0;
        }
        int count = 0;
        try {
            for (String alias : Collections.list(keyStore.aliases())) {
                if (!keyStore.isKeyEntry(alias)) {
                    continue;
                }
                Key key = keyStore.getKey(alias, toChars(password));
                if (key != null && key.getEncoded() != null) {
                    privateKeys.put(alias, key.getEncoded());
                    count++;
                }
            }
        } catch (Exception e) {
            throw remote(e);
        }
        return count;
    }

    /**
     * Takes every CA certificate of the container into the named store: trusted certificate entries, and
     * the issuers in the chains of key entries (stored as alias_1, alias_2, ...). Returns how many were
     * taken.
     */
    public synchronized int installCACertificatesFromKeyStore(byte[] data, String password, String store,
                                                              String keyStoreType) throws RemoteException {
        KeyStore keyStore = load(data, password, keyStoreType);
        if (keyStore == null) {
            return 0;
        }
        int count = 0;
        try {
            for (String alias : Collections.list(keyStore.aliases())) {
                if (keyStore.isCertificateEntry(alias)) {
                    caStore(store).put(alias, keyStore.getCertificate(alias).getEncoded());
                    count++;
                } else {
                    Certificate[] chain = keyStore.getCertificateChain(alias);
                    for (int i = 1; chain != null && i < chain.length; i++) {
                        caStore(store).put(alias + "_" + i, chain[i].getEncoded());
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            throw remote(e);
        }
        return count;
    }

    public synchronized boolean installClientCertificate(String alias, byte[] data) throws RemoteException {
        byte[] encoded = parseX509(data);
        if (encoded == null) {
            return false;
        }
        clientCertificates.put(alias, encoded);
        return true;
    }

    public synchronized boolean installCACertificate(String alias, byte[] data, String store) throws RemoteException {
        byte[] encoded = parseX509(data);
        if (encoded == null) {
            return false;
        }
        caStore(store).put(alias, encoded);
        return true;
    }

    public synchronized boolean removeCACertificate(String alias, String store) throws RemoteException {
        return caStore(store).remove(alias) != null;
    }

    public synchronized boolean removePrivateKey(String alias) throws RemoteException {
        return privateKeys.remove(alias) != null;
    }

    public synchronized boolean removeClientCertificate(String alias) throws RemoteException {
        return clientCertificates.remove(alias) != null;
    }

    /**
     * The DER bytes of the CA certificate under that alias in the store, or null.
     */
    public synchronized byte[] getCACertificateInfo(String alias, String store) throws RemoteException {
        byte[] encoded = caStore(store).get(alias);
        return encoded == null ? null : encoded.clone();
    }

    /**
     * The DER bytes of the client certificate under that alias, or null.
     */
    public synchronized byte[] getClientCertificateInfo(String alias) throws RemoteException {
        byte[] encoded = clientCertificates.get(alias);
        return encoded == null ? null : encoded.clone();
    }

    public synchronized String[] getCACertificateList(String store) throws RemoteException {
        return caStore(store).keySet().toArray(new String[0]);
    }

    public synchronized String[] getClientCertificateList() throws RemoteException {
        return clientCertificates.keySet().toArray(new String[0]);
    }

    private Map<String, byte[]> caStore(String store) {
        Map<String, byte[]> certificates = caStores.get(store);
        if (certificates == null) {
            certificates = new LinkedHashMap<>();
            caStores.put(store, certificates);
        }
        return certificates;
    }

    /**
     * Null when the bytes are no container of that type or the password does not open it.
     */
    private static KeyStore load(byte[] data, String password, String keyStoreType) {
        if (data == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(new ByteArrayInputStream(data), toChars(password));
            return keyStore;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] parseX509(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(data));
            return certificate instanceof X509Certificate ? certificate.getEncoded() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static char[] toChars(String password) {
        return password == null ? new char[0] : password.toCharArray();
    }

    private static RemoteException remote(Exception cause) {
        RemoteException exception = new RemoteException(cause.getMessage());
        exception.initCause(cause);
        return exception;
    }
}
