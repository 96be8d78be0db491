/*
 * Checks that a server certificate belongs to the host being contacted, unless the TLS settings
 * turn the check off. verifyHostNameOrIp takes one of three paths. With no subject alternative
 * names, it compares the host with the subject common name. For an IP literal, it searches the
 * alternative names for a matching IP entry. Otherwise it hands off to the library's verify, which
 * reaches the three-argument override below with subdomain strictness off. Every mismatch ends in
 * an SSLException, and a normal return means the host was accepted.
 */
package net.quaritor.ssl

import com.google.common.base.Strings
import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.regex.Pattern
import javax.inject.Inject
import javax.net.ssl.SSLException
import net.quaritor.comm.TlsSettingsProvider
import org.apache.commons.validator.routines.InetAddressValidator
import org.apache.http.conn.ssl.AbstractVerifier
import org.slf4j.LoggerFactory

class DefaultHostnameVerifier @Inject constructor(private val tlsSettingsProvider: TlsSettingsProvider) : AbstractVerifier() {

    @Throws(SSLException::class)
    fun verifyHostNameOrIp(hostName: String, deploymentServerCertificate: X509Certificate) {
        val shouldVerifyHostName = tlsSettingsProvider.shouldVerifyHostName()

        if (!shouldVerifyHostName) {
            LOGGER.debug("shouldVerifyHostName : {}", shouldVerifyHostName)
            // With verification disabled, any certificate is accepted for any host.
            return
        }

        val alternativeNames = getAlternativeNames(deploymentServerCertificate)
        when {
            alternativeNames == null || alternativeNames.isEmpty() -> {
                // The comparison ignores case. When the subject has no CN, the whole distinguished
                // name string is compared instead.
                if (!hostName.equals(getCertificateSubjectCommonName(deploymentServerCertificate), ignoreCase = true))
                    throw SSLException("not able to trust hostname: no alternative name or common name found in server certificate")
                LOGGER.debug("hostname matches certificate's SubjectName")
            }
            InetAddressValidator.getInstance().isValid(hostName) -> verifyIpAddress(hostName, alternativeNames)
            else -> verify(hostName, deploymentServerCertificate)
        }
    }

    @Throws(SSLException::class)
    override fun verify(hostname: String?, cns: Array<String>?, subjectAlts: Array<String>?) {
        verify(hostname, cns, subjectAlts, STRICT_WITH_SUB_DOMAINS)
    }

    companion object {
        private const val STRICT_WITH_SUB_DOMAINS = false
        private val LOGGER = LoggerFactory.getLogger(DefaultHostnameVerifier::class.java)
        private const val OID_IP_ADDRESS = 7
        const val CN = "CN"
        private val LIST_DELIMITER = Pattern.compile(",")
        private val KEY_VALUE_DELIMITER = Pattern.compile("=")

        private fun getCertificateSubjectCommonName(certificate: X509Certificate): String = getCommonName(certificate.subjectDN.toString())

        @Throws(SSLException::class)
        private fun getAlternativeNames(certificate: X509Certificate): Collection<List<*>>? = try {
            certificate.subjectAlternativeNames
        } catch (e: CertificateParsingException) {
            // Certificate parsing failures are rethrown as SSLException, so callers deal with a
            // single exception type.
            throw SSLException(e)
        }

        @Throws(SSLException::class)
        protected fun verifyIpAddress(hostName: String, subjectAlternativeNames: Iterable<List<*>>) {
            for (sans in subjectAlternativeNames) {
                // Type 7 marks the iPAddress entries among the (type, value) pairs the certificate
                // API returns. The first such entry equal to the host ends the search with
                // success.
                if (OID_IP_ADDRESS == getOidFromSan(
                        sans
                    ) && hostName.equals(getHostnameFromSan(sans), ignoreCase = true)
                ) return
            }

            // Reached only when no IP entry matched. The message lists every alternative name to
            // help with diagnosis.
            throw SSLException(String.format("[verifyIpAddress] failed. Hostname[%s] Cns[%s]", hostName, subjectAlternativeNames.toString()))
        }

        private fun getOidFromSan(sans: List<*>): Int {
            val oid = sans[0]
            // A non-integer type maps to -1, which never equals 7, so that entry is skipped.
            return if (oid is Int) oid else -1
        }

        private fun getHostnameFromSan(sans: List<*>): String? {
            val hostname = sans[1]
            // A non-string value maps to null, which equals no host.
            return if (hostname is String) hostname else null
        }

        /**
         * Extracts the common name from the specified distinguished name.
         */
        fun getCommonName(distinguishedName: String): String =
            getValue(distinguishedName, CN).let {
                if (!Strings.isNullOrEmpty(it)) it else distinguishedName   // fallback to distinguished name if CN is empty or missing
            }

        /**
         * Extracts the values for the specified attribute type from the specified distinguished name.
         */
        fun getValue(distinguishedName: String?, key: String): String = mutableListOf<String>().apply {
            // Splits the name on every comma and then on '='. Keys are trimmed and compared
            // case-sensitively, while values are kept untrimmed. For "CN=b, O=x, CN=a" the matches
            // are "b" and "a", returned sorted as "a,b". When nothing matches the result is empty,
            // which makes getCommonName fall back to the full name.
            LIST_DELIMITER.split(distinguishedName).forEach {
                KEY_VALUE_DELIMITER.split(it)
                    .also { keyValue ->
                        if (key == keyValue[0].trim { c -> c <= ' ' }) add(keyValue[1])
                    }
            }
        }.sorted().joinToString(",")
    }
}
