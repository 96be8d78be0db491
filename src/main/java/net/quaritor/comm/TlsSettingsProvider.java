package net.quaritor.comm;

import java.security.KeyStore;

/**
 * TLS settings of the link to the deployment server.
 */
public interface TlsSettingsProvider {

    boolean isTlsEnabled();

    /** @return the client certificate store, null for none */
    KeyStore getKeyStore();

    /** @return the password of the client certificate store, null for none */
    char[] getKeyPassword();

    boolean shouldVerifyHostName();
}
