package net.quaritor.mobicontrol.redirect;

import net.quaritor.ssl.TrustManagerStrategy;

/**
 * Factory to create HTTP connection.
 */
public interface ConnectionFactory {
    com.i.a.c_2 createConnection(String url, TrustManagerStrategy strategy);
}
