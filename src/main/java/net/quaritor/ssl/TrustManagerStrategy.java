package net.quaritor.ssl;

/**
 * Which trust rules check a server certificate: the deployment server's, the app catalog's, none
 * (permissive), or the one set covering both servers (unified).
 */
public enum TrustManagerStrategy {
    DS,
    APP_CATALOG,
    PERMISSIVE,
    UNIFIED
}
