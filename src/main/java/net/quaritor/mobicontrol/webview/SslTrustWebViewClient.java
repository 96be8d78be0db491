package net.quaritor.mobicontrol.webview;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.ssl.TrustManagerProvider;
import net.quaritor.ssl.TrustManagerStrategy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SSL trust-aware {@link WebViewClient}.
 * <p>
 *   Intercepts {@link WebViewClient#onReceivedSslError} and proceeds only when the certificate is accepted
 *   by the {@link TrustManagerProvider} of the chosen {@link TrustManagerStrategy}.
 * </p>
 */
public class SslTrustWebViewClient extends WebViewClient {
  private static final Logger logger = LoggerFactory.getLogger(SslTrustWebViewClient.class);

  private final TrustManagerProvider trustManagerProvider;

  /**
   * Error codes that hasOnlyError looks at. If any of these is present besides the one being asked
   * about, the certificate is rejected.
   */
  private static final List<Integer> ignoredErrors = ImmutableList.of(
        SslError.SSL_EXPIRED,
        SslError.SSL_DATE_INVALID,
        SslError.SSL_UNTRUSTED,
        SslError.SSL_IDMISMATCH,
        SslError.SSL_NOTYETVALID,
        SslError.SSL_INVALID);

  @Inject
  private Map<TrustManagerStrategy, TrustManagerProvider> trustManagerProviders;

  /**
   * The default constructor uses the DS strategy.
   */
  public SslTrustWebViewClient() {
    super();
    // Members must be injected before the map is read, otherwise trustManagerProviders is still
    // null at the next line.
    ApplicationStateAccessor.getInjector2().injectMembers(this);
    this.trustManagerProvider = trustManagerProviders.get(TrustManagerStrategy.DS);
  }

  public SslTrustWebViewClient(TrustManagerStrategy strategy) {
    super();
    ApplicationStateAccessor.getInjector2().injectMembers(this);
    this.trustManagerProvider = trustManagerProviders.get(strategy);
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // Every path that does not prove trust ends in cancel(), so the page load is aborted.
    if (isTrusted(error)) {
      handler.proceed();
    } else {
      handler.cancel();
    }
  }

  protected boolean isTrusted(SslError error) {
    logger.debug("Received SSL error: {}", error);
    X509Certificate certificate = parseCertificate(error);

    // Only a lone SSL_UNTRUSTED error gets a second check against the provider's trust manager.
    // Expired, not-yet-valid, host-mismatch or invalid certificates are always cancelled, even if
    // the chain itself would be trusted.
    return (hasOnlyError(error, SslError.SSL_UNTRUSTED) && isCertificateTrustedForUrl(error.getUrl(), certificate));
  }

  /**
   * Determines if a {@link SslError} has the specified error and no other errors
   *
   * @param error SslError object
   * @param errorCode Error to check for.  One of {@link SslError} constants
   * @return True if the error is present and there are no other errors
   */
  private static boolean hasOnlyError(SslError error, int errorCode) {
    // True only when errorCode is set and no other listed code is set. For example, SSL_UNTRUSTED
    // plus SSL_IDMISMATCH gives false.
    return !ArrayStream.of(ignoredErrors)
      .filter(i -> isNotErrorCode(errorCode, i))
      .anyMatch(error::hasError)
      && error.hasError(errorCode);
  }

  private static Boolean isNotErrorCode(int errorCode, Integer i) {
    return !i.equals(errorCode);
  }

  /**
   * Extracts certificate from SSL error.
   *
   * @param error SSL error
   * @return Certificate, or null if it could not be read
   */
  private static X509Certificate parseCertificate(SslError error) {
    // The DER bytes are read from the bundle that SslCertificate.saveState produces. A missing
    // entry yields null and is logged.
    byte[] certBytes = SslCertificate.saveState(error.getCertificate()).getByteArray("x509-certificate");

    if (certBytes != null) {
      try {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certBytes));
      } catch(CertificateException e) {
        logger.debug("Could not parse bytes to X.509 certificate", e);
      }
    } else {
      logger.debug("Could not retrieve certificate bytes from SslError instance");
    }

    return null;
  }

  /**
   * A null certificate or an unparsable URL is never trusted.
   */
  private boolean isCertificateTrustedForUrl(String url, X509Certificate certificate) {
    if (certificate == null) {
      return false;
    }

    try {
      String host = new URL(url).getHost();
      // The trust manager is created per host, so the same certificate may be accepted for one
      // host and rejected for another.
      X509TrustManager trustManager = trustManagerProvider.createForHost(host);
      // Only the leaf certificate is passed as a one-element chain. A rejection surfaces as
      // CertificateException, which falls through to false.
      trustManager.checkServerTrusted(new X509Certificate[] { certificate }, "RSA");
      return true;
    } catch (MalformedURLException e) {
      logger.debug("URL could not be parsed", e);
    } catch (CertificateException e) {
      logger.debug("Certificate is malformed or untrusted", e);
    }

    return false;
  }
}
