/*
 * Builds the sockets used to reach deployment servers: plain sockets, TLS sockets, SOCKS sockets,
 * and tunnels opened through an HTTP proxy with a CONNECT request. Every TLS path goes through
 * createSslContext, which pairs either a permissive trust manager or a delegating one built around
 * the shared trust checker, and in the latter case adds client key managers loaded from the
 * settings provider's key store. connectViaHttpProxy returns a socket already past the proxy's
 * reply, which createSecureSocketOver can then wrap in TLS. The plain and TLS paths wrap setup
 * failures in SocketSetupException, while the proxy path closes the socket and rethrows the
 * IOException.
 */
package net.quaritor.comm.communication.socket

import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.SocketException
import java.nio.charset.Charset
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.Principal
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.StringTokenizer
import javax.inject.Inject
import javax.inject.Singleton
import javax.net.SocketFactory
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.X509KeyManager
import javax.net.ssl.X509TrustManager
import net.quaritor.comm.ConnectionFactories
import net.quaritor.comm.ConnectionHandler
import net.quaritor.comm.ConnectionManager
import net.quaritor.comm.TlsSettingsProvider
import net.quaritor.comm.connection.DeploymentServer
import net.quaritor.ssl.DelegatingTrustChecker
import net.quaritor.ssl.DelegatingX509TrustManager
import net.quaritor.ssl.PermissiveTrustManager
import org.slf4j.LoggerFactory

@Singleton
class TlsSocketFactory @Inject constructor(
    private val tlsSettingsProvider: TlsSettingsProvider,
    private val connectionHandlers: Set<ConnectionHandler>
) { // NOSONAR

    /**
     * Built once from the settings provider when the factory is created, and shared by every
     * non-permissive SSL context this factory makes.
     */
    private val trustChecker: DelegatingTrustChecker = ConnectionFactories.createTrustChecker(tlsSettingsProvider)

    @Throws(SocketSetupException::class)
    fun createPlainSocket(soTimeout: Int): Socket {
        var socket: Socket? = null
        try {
            LOGGER.warn("Not using TLS")
            // The socket is returned unconnected and the caller connects it; if setting the
            // timeout fails, the socket is closed before the exception is wrapped.
            socket = SocketFactory.getDefault().createSocket()
            socket!!.soTimeout = soTimeout
            return socket
        } catch (e: IOException) {
            closeQuietly(socket)
            throw SocketSetupException(e)
        }
    }

    @Throws(SocketSetupException::class)
    fun createSecureSocket(server: DeploymentServer, soTimeout: Int, disableTrustChecker: Boolean): Socket {
        val sslContext: SSLContext
        val socket: SSLSocket

        try {
            sslContext = createSslContext(server.host, disableTrustChecker)
            // Created unconnected, so connecting and the handshake are left to the caller.
            socket = sslContext.socketFactory.createSocket() as SSLSocket

            // Enables every protocol the socket supports, not just the provider's default subset.
            enableAllProtocols(socket)
            applyTimeout(soTimeout, socket)
        } catch (e: Exception) {
            throw SocketSetupException(e)
        }

        return socket
    }

    @Throws(SocketSetupException::class)
    fun createSecureSocketOver(
        server: DeploymentServer,
        proxySocketAddress: InetSocketAddress,
        socket: Socket?,
        timeout: Int,
        permissive: Boolean
    ): SSLSocket {
        return try {
            val sslContext = createSslContext(server.host, permissive)
            // Layers TLS over an existing socket; the last argument is autoClose, so closing the
            // returned socket also closes the given one. The host and port passed here are the
            // proxy's, while the trust manager is built with server.host.
            val sslSocket = sslContext.socketFactory.createSocket(
                socket, proxySocketAddress.hostName, proxySocketAddress.port, TLS_ENABLED
            ) as SSLSocket

            applyTimeout(timeout, sslSocket)
            sslSocket
        } catch (e: Exception) {
            throw SocketSetupException(e)
        }
    }

    fun createSocksSocket(proxySocketAddress: InetSocketAddress?): Socket {
        // Returns an unconnected socket whose connections are routed through the SOCKS proxy at
        // the given address.
        return Socket(Proxy(Proxy.Type.SOCKS, proxySocketAddress))
    }

    @Throws(IOException::class)
    fun connectViaHttpProxy(proxyAddress: InetSocketAddress, destinationAddress: InetSocketAddress): Socket {
        LOGGER.debug("Connecting via HTTP proxy '{}' to destination '{}'", proxyAddress, destinationAddress)
        val request = buildConnectRequest(destinationAddress)
        var socket: Socket? = null
        try {
            socket = createSocket(proxyAddress.hostName, proxyAddress.port)
            // Bounds each read of the proxy's reply by the connect timeout, so a silent proxy ends
            // in a SocketTimeoutException rather than a hang.
            socket.soTimeout = ConnectionManager.CONNECT_TIMEOUT_MS
            writeRequest(socket.getOutputStream(), request)
            // Reads up to the blank line that ends the reply headers, so the returned socket's
            // stream starts at the tunnelled data.
            val responseHead = socket.getInputStream().readResponseHead()
            if (!isSuccessStatus(responseHead)) {
                throw ConnectException(String.format("Received failure reply '%s'", responseHead))
            }
            LOGGER.debug("Connected successfully")
            return socket
        } catch (e: IOException) {
            closeQuietly(socket)
            throw e
        }

    }

    @Throws(IOException::class)
    fun createSocket(hostName: String, port: Int): Socket {
        return Socket(hostName, port)
    }

    @Throws(NoSuchAlgorithmException::class, KeyManagementException::class)
    fun createSslContext(hostName: String, disableTrustChecker: Boolean): SSLContext {
        val sslContext = SSLContext.getInstance("TLS")
        var keyManagers: Array<KeyManager?>? = null
        val trustManager: X509TrustManager

        // In the permissive branch loadKeyManagers is never called, so keyManagers stays null.
        if (disableTrustChecker) {
            trustManager = PermissiveTrustManager()
        } else {
            trustManager = DelegatingX509TrustManager(trustChecker, hostName, connectionHandlers)
            keyManagers = loadKeyManagers()
        }

        val trustManagers = arrayOf<TrustManager>(trustManager)
        // Each call builds a new SSLContext with its own SecureRandom, so contexts share only the
        // trust checker and the connection handlers.
        sslContext.init(keyManagers, trustManagers, SecureRandom())

        return sslContext
    }

    /**
     * Returns null when there is no key store or loading fails; a failure is logged, not thrown,
     * so the context is still built with null key managers.
     */
    private fun loadKeyManagers(): Array<KeyManager?>? {
        var managers: Array<KeyManager>? = null
        try {
            val keyStore = tlsSettingsProvider.keyStore
            if (keyStore != null) {
                val password = tlsSettingsProvider.keyPassword
                val keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                // A missing password becomes an empty char array.
                keyFactory.init(keyStore, password ?: CharArray(0))
                managers = keyFactory.keyManagers
            }
        } catch (e: Exception) {
            LOGGER.error("Failed to load client certificate", e)
        }

        if (managers == null) {
            return null
        }
        // Replace all X509KeyManagers with wrappers that ignore the issuers
        val customKeyManagers = arrayOfNulls<KeyManager>(managers.size)
        // Non-X509 managers are copied through at the same index, so the array keeps its length
        // and order.
        for (i in managers.indices) {
            if (managers[i] is X509KeyManager) {
                val keyManager = managers[i] as X509KeyManager
                customKeyManagers[i] = ClientKeyManager(keyManager)
            } else {
                customKeyManagers[i] = managers[i]
            }
        }
        return customKeyManagers
    }

    /**
     * Wrapper for [X509KeyManager] that passes no issuers to the wrapped key manager
     */
    private class ClientKeyManager internal constructor(private val keyManager: X509KeyManager) : X509KeyManager {
        /**
         * Passing null issuers tells the wrapped manager any issuer is acceptable, so an alias is
         * offered even when the server's list of accepted certificate authorities leaves out the
         * client certificate's issuer.
         */
        override fun getClientAliases(keyType: String?, issuers: Array<Principal>?): Array<String>? {
            return keyManager.getClientAliases(keyType, null)
        }

        override fun chooseClientAlias(keyType: Array<String>?, issuers: Array<Principal>?, socket: Socket?): String? {
            return keyManager.chooseClientAlias(keyType, null, socket)
        }

        override fun getServerAliases(keyType: String?, issuers: Array<Principal>?): Array<String>? {
            return keyManager.getServerAliases(keyType, null)
        }

        override fun chooseServerAlias(keyType: String?, issuers: Array<Principal>?, socket: Socket?): String? {
            return keyManager.chooseServerAlias(keyType, null, socket)
        }

        /**
         * Once an alias is chosen, certificate and key lookups pass through unchanged.
         */
        override fun getCertificateChain(alias: String?): Array<X509Certificate>? {
            return keyManager.getCertificateChain(alias)
        }

        override fun getPrivateKey(alias: String?): PrivateKey? {
            return keyManager.getPrivateKey(alias)
        }

    }

    companion object {
        /**
         * Passed as the autoClose argument when layering TLS over an existing socket.
         */
        private val TLS_ENABLED = true
        /**
         * Caps how many bytes of the reply's status line are kept; later bytes are still read but
         * dropped.
         */
        private val MAX_HEADER_BYTES = 200
        private val HTTP_PREFIX = "HTTP"
        private val CHARSET_NAME = "ASCII7"
        private val OK_STATUS = "200"
        private val CARRIAGE_RETURN = '\r'
        private val LINE_FEED = '\n'
        private val LINE_TERMINATOR_COUNT = 2
        private val LOGGER = LoggerFactory.getLogger(TlsSocketFactory::class.java)

        /**
         * Logs a close failure instead of throwing, so it can run inside a catch block without
         * hiding the original exception.
         */
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable!!.close()
                } catch (e: IOException) {
                    LOGGER.error("Trying to close opened stream.", e)
                }

            }
        }

        /**
         * Yields a request such as CONNECT host:443 HTTP/1.1, then a User-Agent header and the
         * empty line that ends the request.
         */
        private fun buildConnectRequest(address: InetSocketAddress): String {
            return String.format(
                "CONNECT %s:%d HTTP/1.1\r\nUser-Agent: Mozilla/5.0 (Linux; Android)\r\n\r\n",
                address.hostName, address.port
            )
        }

        /**
         * Reads one byte at a time until two line feeds arrive with only carriage returns between
         * them, keeping just the first line. For HTTP/1.1 200 OK, CRLF, X: y, CRLF, CRLF the
         * counter goes to 1, back to 0 at X, then to 1 and 2, and the result is HTTP/1.1 200 OK.
         */
        @Throws(IOException::class)
        private fun InputStream.readResponseHead(): String {
            var headerBuffer = ByteArray(MAX_HEADER_BYTES)
            var storeCharacter = true
            var newLineSequenceCount = 0
            var pos = 0
            while (newLineSequenceCount < LINE_TERMINATOR_COUNT) {
                val read = this.read()
                // A stream that ends before the blank line counts as a failed connection.
                if (read < 0) {
                    throw ConnectException("Unexpected end of file")
                }
                if (read == LINE_FEED.toInt()) {
                    // After the first line feed nothing more is stored, so header lines are read
                    // but discarded.
                    newLineSequenceCount++
                    storeCharacter = false
                } else if (read == CARRIAGE_RETURN.toInt()) {
                    // Ignore
                } else {
                    if (storeCharacter && pos < MAX_HEADER_BYTES) {
                        headerBuffer[pos++] = read.toByte()
                    }
                    // Found consecutive non-line-termination character. Reset counter.
                    newLineSequenceCount = 0
                }
            }
            return String(headerBuffer, 0, pos, Charset.forName(CHARSET_NAME))
        }

        @Throws(IOException::class)
        private fun writeRequest(outputStream: OutputStream, request: String) {
            outputStream.write(request.toByteArray(Charset.forName(CHARSET_NAME)))
            outputStream.flush()
        }

        /**
         * Splits on spaces and accepts only a first token that starts with HTTP followed by a
         * second token of exactly 200. HTTP/1.1 200 Connection established passes; HTTP/1.1 407
         * Proxy Authentication Required and an empty head both fail.
         */
        private fun isSuccessStatus(responseHead: String): Boolean {
            val st = StringTokenizer(responseHead, " ")
            if (st.hasMoreElements()) {
                val protocol = st.nextToken()
                if (protocol.startsWith(HTTP_PREFIX) && st.hasMoreElements()) {
                    return OK_STATUS == st.nextToken()
                }
            }
            return false
        }

        @Throws(SocketException::class)
        private fun applyTimeout(soTimeout: Int, socket: SSLSocket) {
            socket.soTimeout = soTimeout
        }


        private fun enableAllProtocols(socket: SSLSocket?) {
            if (socket != null) {
                socket.enabledProtocols = socket.supportedProtocols
            }
        }
    }

}
