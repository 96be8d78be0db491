/*
 * Defines the two proxy kinds, SOCKS and HTTP, and how each opens a socket to a deployment server
 * through a proxy. Each constant implements two overloads, one taking a TlsSocketFactory and one
 * taking a SocketConnector. SOCKS asks the factory for a SOCKS socket bound to the proxy address
 * and then connects that socket to the target. HTTP leaves the whole connection to the factory's
 * HTTP proxy method. valueOfIgnoreCase maps stored type strings to a constant and falls back to
 * SOCKS.
 */
package net.quaritor.comm.communication.proxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.comm.communication.socket.TlsSocketFactory;

/** Defines a proxy type and how to connect through it */
public enum ProxyType {
    SOCKS(Proxy.Type.SOCKS) {
        @Override
        public Socket createConnectedProxySocket(
                TlsSocketFactory connectionFactory,
                InetSocketAddress proxySocketAddress,
                InetSocketAddress deploymentServerAddress
        ) throws IOException {
            // These checks throw before any socket is created if an argument is null.
            Intrinsics.checkParameterIsNotNull(connectionFactory, "connectionFactory");
            Intrinsics.checkParameterIsNotNull(proxySocketAddress, "proxySocketAddress");
            Intrinsics.checkParameterIsNotNull(deploymentServerAddress, "deploymentServerAddress");
            Socket socksSocket = connectionFactory.createSocksSocket(proxySocketAddress);
            // The socket from the factory is tied only to the proxy address; this connect to the
            // deployment server opens the route through the proxy, and any failure surfaces as
            // IOException.
            socksSocket.connect((SocketAddress) deploymentServerAddress);
            return socksSocket;
        }

        @Override
        public Socket createConnectedProxySocket(
                SocketConnector connectionFactory,
                InetSocketAddress proxySocketAddress,
                InetSocketAddress deploymentServerAddress
        ) throws IOException {
            Socket socksSocket = connectionFactory.createSocksSocket(proxySocketAddress);
            socksSocket.connect((SocketAddress) deploymentServerAddress);
            return socksSocket;
        }
    },
    HTTP(Proxy.Type.HTTP) {
        @Override
        public Socket createConnectedProxySocket(
                TlsSocketFactory connectionFactory,
                InetSocketAddress proxySocketAddress,
                InetSocketAddress deploymentServerAddress
        ) throws IOException {
            Intrinsics.checkParameterIsNotNull(connectionFactory, "connectionFactory");
            Intrinsics.checkParameterIsNotNull(proxySocketAddress, "proxySocketAddress");
            Intrinsics.checkParameterIsNotNull(deploymentServerAddress, "deploymentServerAddress");
            // The factory receives both the proxy and the server address and returns a socket that
            // is already connected, as the abstract method requires.
            return connectionFactory.connectViaHttpProxy(proxySocketAddress, deploymentServerAddress);
        }

        @Override
        public Socket createConnectedProxySocket(
                SocketConnector connectionFactory,
                InetSocketAddress proxySocketAddress,
                InetSocketAddress deploymentServerAddress
        ) throws IOException {
            return connectionFactory.createHttpProxySocket(proxySocketAddress, deploymentServerAddress);
        }
    };

    public static final ProxyType.Companion Companion = new Companion(null);

    /**
     * Used when a name matches no constant, so a stored type that is missing, empty or unknown
     * means SOCKS.
     */
    private static final ProxyType DEFAULT_TYPE = ProxyType.SOCKS;

    /**
     * The matching java.net.Proxy.Type, whose name is what findByName compares against.
     */
    public final Proxy.Type getType() {
        return this.type;
    }

    public static final ProxyType valueOfIgnoreCase(String name) {
        return Companion.findByName(name);
    }

    public abstract Socket createConnectedProxySocket(
            TlsSocketFactory connectionFactory,
            InetSocketAddress proxySocketAddress,
            InetSocketAddress deploymentServerAddress
    ) throws IOException;

    /** The same through the state machine's connector. */
    public abstract Socket createConnectedProxySocket(
            SocketConnector connectionFactory,
            InetSocketAddress proxySocketAddress,
            InetSocketAddress deploymentServerAddress
    ) throws IOException;

    private final Proxy.Type type;

    ProxyType(Proxy.Type type) {
        this.type = type;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker kotlin) {
            this();
        }

        /**
         * Compares each constant's Proxy.Type name with the argument, ignoring case: "http" or
         * "HTTP" gives HTTP, "socks" gives SOCKS, and null, "" or "DIRECT" give the SOCKS default.
         */
        public final ProxyType findByName(String name) {
            for (ProxyType type : values()) {
                if (StringsKt.equals(type.getType().toString(), name, true)) {
                    return type;
                }
            }
            return ProxyType.DEFAULT_TYPE;
        }
    }
}
