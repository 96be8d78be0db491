/*
 * Builds the prompt asking the user whether to trust a server certificate that failed validation;
 * the certificate, host and error type are fixed at construction. Yes hands the certificate to the
 * listener and posts "success" on the message bus. No and the back key both call onClickNo and
 * post "failed". The neutral button opens a second dialog whose text comes from
 * getCertDetailsString: subject, serial, issuer, validity dates and SHA-1 fingerprint. Each get
 * builds a new dialog.
 */
package net.quaritor.ssl;

import android.app.Activity;
import android.app.Dialog;

import com.google.inject.Provider;

import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.ui.AlertDialogContentBuilder;

/**
 * Provider that creates the certificate dialog which is shown to the user in case the server's certificate
 * is not trusted.
 *
 * @see com.google.inject.Provider
 */
public class UserTrustDialogProvider implements Provider<Dialog> {
    
    /**
     * Receives the user's decision; only onClickYes is given the certificate.
     */
    private final TrustDialogActionListener action;
    private final X509Certificate cert;
    private final String hostName;
    private final Activity activity;
    private final CertificateValidationErrorType certificateValidationErrorType;
    private final MessageBus messageBus;
    private final StringRetriever stringRetriever;
    private final Logger2 logger;

    public UserTrustDialogProvider(TrustDialogActionListener action,
                                   X509Certificate cert,
                                   String hostName,
                                   Activity activity,
                                   CertificateValidationErrorType certificateValidationErrorType,
                                   MessageBus messageBus,
                                   StringRetriever stringRetriever,
                                   Logger2 logger) {
        this.action = action;
        this.cert = cert;
        this.hostName = hostName;
        this.activity = activity;
        this.certificateValidationErrorType = certificateValidationErrorType;
        this.messageBus = messageBus;
        this.stringRetriever = stringRetriever;
        this.logger = logger;
    }
    
    @Override
    public Dialog get() {
        // The message is the error type's string resource formatted with the host name, so the
        // reason shown depends on the validation error.
        return AlertDialogContentBuilder.createAlertDialogContentBuilder(activity)
                .setTitle(activity.getString(R.string.security_certificate))
                .setMessage(stringRetriever.getString(certificateValidationErrorType.getSystemString(), hostName))
                .setPositiveButton(R.string.str_yes,
                        (dialog, which) -> {
                            logger.debug("[TrustDialogManager][doShowUserTrustPrompt] clicked yes, storing cert");
                            action.onClickYes(cert);
                            // All outcomes use the same action string, and listeners tell success
                            // from refusal only by the "success" or "failed" payload.
                            messageBus.send(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "success"));
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.str_no,
                        (dialog, which) -> {
                            logger.debug("[TrustDialogManager][doShowUserTrustPromtp] clicked no");
                            action.onClickNo();
                            messageBus.send(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
                            dialog.dismiss();
                        })
                .setNeutralButton(R.string.ssl_show_certificate,
                        (dialog, which) -> {
                            logger.debug("[TrustDialogManager] clicked show certificate, showing cert details");
                            // This handler calls no listener method and sends no message, so it
                            // does not count as an answer.
                            onClickShowCertificate();
                        })
                .setOnCancelListener(dialog -> {
                            // Backing out is treated exactly like No: onClickNo plus a "failed"
                            // message.
                            logger.debug("[TrustDialogManager][doShowUserTrustPromtp] clicked back button");
                            action.onClickNo();
                            messageBus.send(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
                            dialog.dismiss();
                        }).create();
    }
    
    /**
     * Text order is: issued-to block (common name, organization, unit, serial), issued-by block
     * (common name, organization, unit), validity dates in Date.toString form, then the
     * fingerprint.
     */
    String getCertDetailsString() {
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(R.string.issued_to));
        appendCommonNameAndOrgAndOrgUnit(sb, cert.getSubjectDN());
        // The serial number appears only in the issued-to block, right after the subject's names.
        serialNumber(cert, sb);
        
        
        sb.append(activity.getString(R.string.issued_by));
        appendCommonNameAndOrgAndOrgUnit(sb, cert.getIssuerDN());

        sb.append(activity.getString(R.string.validity));
        sb.append(activity.getString(R.string.issued_on));
        sb.append(cert.getNotBefore());
        sb.append('\n');
        sb.append(activity.getString(R.string.expires_on));
        sb.append(cert.getNotAfter());

        sb.append(AndroidTrustDialogManager.TWO_NEWLINE);
        sb.append(activity.getString(R.string.fingerprints));
        sb.append(AndroidTrustDialogManager.TWO_NEWLINE);
        try {
            // The digest is rendered with StringUtils2.toHex; if SHA-1 is unavailable only an
            // error is logged and the fingerprint line is left out, while the heading above stays.
            byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(getEncodedCert(cert));
            sb.append(activity.getString(R.string.sha_fingerpring));
            sb.append(StringUtils2.toHex(digest));
        } catch (NoSuchAlgorithmException e) {
            logger.error("Error getting SHA-1 Fingerprint for Cert: " + cert.toString());
        }

        return sb.toString();
    }

    private void appendCommonNameAndOrgAndOrgUnit(StringBuilder sb, final Principal principal) {
        commonName(sb, principal);
        organizationAndUnit(sb, principal);
    }

    private void serialNumber(X509Certificate cert, StringBuilder sb) {
        sb.append(activity.getString(R.string.serial_number));
        // Written in base 16 with no leading zeros or separators: serial 255 shows as "ff".
        sb.append(cert.getSerialNumber().toString(16));
        sb.append(AndroidTrustDialogManager.TWO_NEWLINE);
    }

    private void organizationAndUnit(StringBuilder sb, final Principal principal) {
        sb.append(activity.getString(R.string.organization));
        // Attribute values are extracted from the principal's string form by key, "O" here and
        // "OU" below.
        sb.append(DefaultHostnameVerifier.Companion.getValue(principal.toString(), "O"));
        sb.append(AndroidTrustDialogManager.TWO_NEWLINE);
        sb.append(activity.getString(R.string.organization_unit));
        sb.append(DefaultHostnameVerifier.Companion.getValue(principal.toString(), "OU"));
        sb.append(AndroidTrustDialogManager.TWO_NEWLINE);
    }

    private void commonName(StringBuilder sb, final Principal principal) {
        sb.append(activity.getString(R.string.common_name));
        sb.append(DefaultHostnameVerifier.Companion.getCommonName(principal.toString()));
        sb.append(AndroidTrustDialogManager.TWO_NEWLINE);
    }
    
    private void onClickShowCertificate() {
        // Opens a separate detail dialog; its only button closes that dialog, leaving the trust
        // prompt waiting for Yes, No or back.
        AlertDialogContentBuilder.createAlertDialogContentBuilder(activity)
                .setTitle(activity.getString(R.string.security_certificate))
                .setMessage(getCertDetailsString())
                .setPositiveButton(R.string.messagebox_ok,
                        (dialog, which) -> {
                            logger.debug("[TrustDialogManager][onclickShowCert] clicked yes, storing cert");
                            dialog.dismiss();
                        }).show();
    }
    
    /**
     * On an encoding failure this logs and returns an empty array, so building the detail text
     * goes on.
     */
    private byte[] getEncodedCert(X509Certificate cert) {
        try {
            return cert.getEncoded();
        } catch (CertificateEncodingException e) {
            logger.error("[TrustDialogManager][getEncodedCert]Error occured", e);
            return new byte[0];
        }
    }
}
