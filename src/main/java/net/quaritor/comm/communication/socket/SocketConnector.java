package net.quaritor.comm.communication.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.util.StringTokenizer;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;

import net.quaritor.comm.communication.state2.ConnectingState;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.mobicontrol.util.IoUtils;
import net.quaritor.ssl.SslContextFactory;
import net.quaritor.ssl.TrustManagerStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to create plain, TLS and tunneled sockets
 */
@Singleton
public class SocketConnector {
    /** Set this to enable TLS sockets */
    private static final boolean tlsEnabled = true;
    /** The maximum size of HTTP CONNECT response lines */
    private static final int maxLineLength = 200;
    /** The HTTP marker at the start of the status line */
    private static final String httpToken = "HTTP";
    /** The charset describing the data format to be used in HTTP headers */
    private static final String charset = "ASCII7";
    /** HTTP status for success */
    private static final String okStatus = "200";
    /** ASCII code for \r */
    private static final char carriageReturn = 0x0D;
    /** ASCII code for \n */
    private static final char lineFeed = 0x0A;
    /** The number of end of line symbols preceding the beginning of the actual reply message */
    private static final int headerEndLines = 2;
    private static final Logger log = LoggerFactory.getLogger(SocketConnector.class);
    private final SslContextFactory sslContextFactory;

    @Inject
    public SocketConnector(SslContextFactory sslContextFactory) {
        this.sslContextFactory = sslContextFactory;
    }

    /**
     * Create a simple plain socket
     * @param connectTimeoutMsec - The socket timeout in milliseconds
     * @return The new socket
     * @throws SocketSetupException in case of problem creating the socket
     */
    public java.net.Socket createPlainSocket(final int connectTimeoutMsec) throws SocketSetupException {
        java.net.Socket socket = null;
        try {
            log.warn("Not using TLS"); //NON-NLS
            socket = SocketFactory.getDefault().createSocket();
            socket.setSoTimeout(connectTimeoutMsec);
            return socket;
        } catch (IOException e) {
            IoUtils.closeQuietly(socket);
            throw new SocketSetupException(e);
        }
    }

    /**
     * Create a TLS socket
     * @param serverConfig - The server configuration whose host selects the SSL context
     * @param connectTimeoutMsec - The socket timeout in milliseconds
     * @param trustManagerStrategy - the trust manager strategy AKA the validator
     * @return The new socket
     * @throws SocketSetupException in case of problem creating the socket
     */
    public java.net.Socket createTlsSocket(DeploymentServer serverConfig, final int connectTimeoutMsec, TrustManagerStrategy trustManagerStrategy) throws SocketSetupException {
        try {
            SSLSocket socket = (SSLSocket) sslContextFactory.getContext(serverConfig.getHost(), trustManagerStrategy).getSocketFactory().createSocket();
            enableAllProtocols(socket);
            applyTimeout(connectTimeoutMsec, socket);
            return socket;
        } catch (Exception e) {
            throw new SocketSetupException(e);
        }
    }

    /**
     * Establish a TLS socket on top of a plain one
     * @param dep - The currently selected deployment
     * @param targetSocketAddress - The socket address that this socket is connecting to (it is possibly different than the one of the plain socket)
     * @param socket - The plain socket
     * @param connectTimeoutMsec - the socket timeout in milliseconds
     * @param trustManagerStrategy - the {@link TrustManagerStrategy} responsible for validating the certificate
     * @return The new socket
     * @throws SocketSetupException in case of problem upgrading the socket
     */
    public SSLSocket upgradeToTls(DeploymentServer dep, InetSocketAddress targetSocketAddress, java.net.Socket socket, int connectTimeoutMsec, TrustManagerStrategy trustManagerStrategy) throws SocketSetupException {
        if (tlsEnabled) {
            try {
                SSLSocket sslSocket = (SSLSocket) sslContextFactory.getContext(dep.getHost(), trustManagerStrategy).getSocketFactory().
                        createSocket(socket, targetSocketAddress.getHostName(), targetSocketAddress.getPort(), true);
                applyTimeout(connectTimeoutMsec, sslSocket);
                return sslSocket;
            } catch (Exception e) {
                throw new SocketSetupException(e);
            }
        } else {
            return null;
        }
    }

    private static void applyTimeout(int connectTimeoutMsec, SSLSocket sslSocket) throws SocketException {
        sslSocket.setSoTimeout(connectTimeoutMsec);
    }

    /**
     * Create a SOCKS enabled socket
     * @param socksServer - The SOCKS server address
     * @return a new SOCKS enabled socket
     */
    public java.net.Socket createSocksSocket(InetSocketAddress socksServer) {
        return new java.net.Socket(new Proxy(Proxy.Type.SOCKS, socksServer));
    }

    /**
     * Create an HTTP CONNECT-enabled socket to the specified target host
     * @param httpServer - The HTTP proxy server address, the socket will be directed to this server
     * @param targetAddress - The target host address, the socket will connect to this address
     * @return The newly created and connected socket
     * @throws IOException When there is a problem creating the socket
     */
    public java.net.Socket createHttpProxySocket(InetSocketAddress httpServer, InetSocketAddress targetAddress) throws IOException {
        log.debug("Connecting via HTTP proxy '{}' to destination '{}'", httpServer, targetAddress); //NON-NLS
        String request = buildConnectRequest(targetAddress);
        java.net.Socket s = createSocket3(httpServer.getHostName(), httpServer.getPort());
        try {
            s.setSoTimeout(ConnectingState.CONNECT_TIMEOUT_MS);
            writeRequest(s.getOutputStream(), request);
            String response = readHeaders(s.getInputStream());
            // make sure that the connection negotiation was successful
            if (!isHttpOk(response))
                throw new ConnectException(String.format("Received failure reply '%s'", response));
            log.debug("Connected successfully");
        } catch (IOException e) {
            IoUtils.closeQuietly(s);
            throw e;
        }
        return s;
    }

    /**
     * Overridable. Creates a new socket.
     *
     * @param hostName - host name
     * @param port - port
     * @return new socket
     * @throws IOException - if anything goes wrong
     */
    java.net.Socket createSocket3(String hostName, int port) throws IOException {
        return new java.net.Socket(hostName, port);
    }

    private static boolean isHttpOk(String response) {
        StringTokenizer tokens = new StringTokenizer(response, " ");
            if (tokens.hasMoreElements() && tokens.nextToken().startsWith(httpToken)) {
                if (tokens.hasMoreElements()) {
                    String token = tokens.nextToken();
                    return okStatus.equals(token);
                }
            }
        return false;
    }

    private static String readHeaders(InputStream is) throws IOException {
        int ascii;
        boolean isNewLine = true;
        int lines = 0;
        byte[] http = new byte[maxLineLength];
        int i = 0;
        while (lines < headerEndLines) {
            if ((ascii = is.read()) < 0)
                throw new ConnectException("Unexpected end of file");
            if (ascii == lineFeed) {
                isNewLine = false;
                lines++;
                continue;
            } else if (ascii == carriageReturn) {
                continue;
            } else if (isNewLine && i < maxLineLength) {
                http[i++] = (byte) ascii;
            }
            lines = 0;
        }
        return new String(http, 0, i, charset);
    }

    private static void writeRequest(OutputStream os, String request) throws IOException {
        os.write(request.getBytes(charset));
        os.flush();
    }

    private static String buildConnectRequest(InetSocketAddress targetAddress) {
        // HTTP CONNECT requires specific format
        return String.format(
                "CONNECT %s:%d HTTP/1.1\r\n" +
                "User-Agent: Mozilla/5.0 (Linux; Android)\r\n\r\n", targetAddress.getHostName(), targetAddress.getPort()); //NON-NLS
    }

    private static void enableAllProtocols(SSLSocket sslSocket) {
        if (sslSocket != null) {
            final String[] supportedProtocols = sslSocket.getSupportedProtocols();
            sslSocket.setEnabledProtocols(supportedProtocols);
        }
    }
}
