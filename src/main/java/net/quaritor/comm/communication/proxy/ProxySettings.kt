/*
 * Holds a proxy address and type together with a list of wildcard host exclusions, and decides
 * whether a given host should bypass the proxy. exclusionsOf turns a comma-separated string into
 * the lowercase list the constructor takes. isExcluded turns each entry into a case-insensitive
 * regular expression through toHostPattern and matches it against the whole host name.
 */
package net.quaritor.comm.communication.proxy

import com.google.common.base.Strings
import java.net.InetSocketAddress
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern
import org.slf4j.LoggerFactory

/**
 * Encapsulates proxy configuration information.
 */
class ProxySettings(val address: InetSocketAddress, val type: ProxyType, private val exclusions: List<String>) {

    /**
     * Empty entries are skipped. A host counts as excluded as soon as any entry matches, and the
     * debug line is written only in that case.
     */
    fun isExcluded(host: String?): Boolean = exclusions.any {
        !Strings.isNullOrEmpty(it) && Pattern.matches(toHostPattern(it), host)
    }.also { match ->
        if (match) {
            LOGGER.debug("Host {} is excluded from proxy server {}! Matched exclusion list {}", host, address, exclusions)
        }
    }

    override fun equals(other: Any?) = when {
        this === other -> true
        other == null || javaClass != other.javaClass -> false
        else -> other is ProxySettings && address == (other).address && type == other.type && exclusions == other.exclusions
    }

    /**
     * Combines only address and type; objects that are equal still hash alike, because equals
     * compares both of these fields too.
     */
    override fun hashCode() = 31 * address.hashCode() + type.hashCode()

    override fun toString() = "ProxySettings{address=$address, type=$type, exclusions=$exclusions}"

    companion object {
        /**
         * The pattern for host: groups of alphanumeric characters or stars ('*'), optionally joined by hyphens
         * and separated by dots.
         */
        private const val HOST_PATTERN = """[a-zA-Z0-9*]+(\-[a-zA-Z0-9*]+)*(\.[a-zA-Z0-9*]+(\-[a-zA-Z0-9*]+)*)*"""
        /**
         * Accepts either an empty string or comma-separated host patterns with no spaces, so a
         * list such as "a.lan, b.lan" is rejected as a whole.
         */
        private const val EXCLUSION_LIST_PATTERN = """^$|^$HOST_PATTERN(,$HOST_PATTERN)*$"""
        private const val CASE_INSENSITIVE = "(?i)"

        private val LOGGER = LoggerFactory.getLogger(ProxySettings::class.java)

        @JvmStatic
        fun exclusionsOf(list: String): List<String> = when {
            Strings.isNullOrEmpty(list) -> listOf<String>().also { LOGGER.debug("Exclusion list is empty. Returning empty list") }
            // An invalid list yields no exclusions rather than an error, so every host then goes
            // through the proxy.
            !list.matches(EXCLUSION_LIST_PATTERN.toRegex()) -> listOf<String>().also { LOGGER.warn("Exclusion list \"{}\"is not valid! Ignoring.", list) }
            else -> Arrays.asList(*list.lowercase(Locale.ROOT).split(",".toRegex()).toTypedArray())
        }

        // Turns a wildcard exclusion into a case-insensitive regular expression
        private fun toHostPattern(exclude: String) = StringBuilder(CASE_INSENSITIVE).apply {
            // Literal text between stars is quoted, and each star becomes ".*". For example,
            // "*.lan" becomes (?i)\Q\E.*\Q.lan\E, which matches "Printer.LAN".
            append(Pattern.quote(exclude.split("\\*".toRegex()).toTypedArray()[0]))
            for (segment in exclude.split("\\*".toRegex()).toTypedArray().drop(1)) {
                append(".*").append(Pattern.quote(segment))
            }
        }.toString()
    }
}
