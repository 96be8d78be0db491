/*
 * Describes one deployment server endpoint and orders servers for connection attempts: primaries
 * before backups, then by ascending priority number, then by host and port. equals and hashCode
 * use the same four fields as compareTo, so sorted and hashed collections agree on duplicates. The
 * create factory accepts a bare host, which gets the default port, or host:port.
 */
package net.quaritor.comm.connection

import java.net.InetSocketAddress
import java.net.SocketAddress
import net.quaritor.comm.util.PortParser

class DeploymentServer(val host: String, val port: Int, val priority: Int, @get:JvmName("isBackup") val isBackup: Boolean) : Comparable<DeploymentServer> {

    val hostAndPort: String
        get() = "$host:$port"

    override fun compareTo(other: DeploymentServer): Int {
        return comparePriority(other)
    }

    /**
     * InetSocketAddress tries to resolve the host name when it is constructed, so this call can
     * block on a name lookup.
     */
    fun toSocketAddress(): SocketAddress {
        return InetSocketAddress(host, port)
    }

    override fun toString(): String {
        return "DeploymentServer{" +
                "host='" + host + '\''.toString() +
                ", port=" + port +
                ", priority=" + priority +
                ", backup=" + isBackup +
                '}'.toString()
    }

    /**
     * A primary with priority 5 sorts before a backup with priority 1 because the backup flag is
     * compared first. Two primaries with priorities 2 and 5 give 2 - 5 = -3, so priority 2 comes
     * first.
     */
    fun comparePriority(other: DeploymentServer): Int {
        var result = 0
        if (isBackup) {
            if (!other.isBackup) {
                result = 1
            }
        } else {
            if (other.isBackup) {
                result = -1
            }
        }
        if (result == 0) {
            result = priority - other.priority
        }
        if (result == 0) {
            // When flag and priority tie, host order decides lexicographically and then port order
            // numerically, so only servers equal in all four fields compare as 0.
            result = host.compareTo(other.host)
        }
        if (result == 0) {
            result = port.compareTo(other.port)
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val that = other as DeploymentServer

        if (isBackup != that.isBackup) {
            return false
        }
        if (port != that.port) {
            return false
        }
        if (priority != that.priority) {
            return false
        }
        return host == that.host
    }

    override fun hashCode(): Int {
        var result = host.hashCode()
        result = 31 * result + port
        result = 31 * result + priority
        result = 31 * result + if (isBackup) 1 else 0
        return result
    }

    companion object {
        private val DEFAULT_PORT = 5494

        @JvmStatic
        fun create(host: String, priority: Int, backup: Boolean): DeploymentServer {
            var host = host
            val port: Int
            // Splits on every colon and uses only the first two parts, so db1:6000 gives host db1
            // and a port parsed by PortParser from 6000.
            if (host.contains(":")) {
                val portSeparator = host.split(":".toRegex()).toTypedArray()
                host = portSeparator[0]
                port = PortParser.parse(portSeparator[1])
            } else {
                port = DEFAULT_PORT
            }
            return DeploymentServer(host, port, priority, backup)
        }
    }
}
