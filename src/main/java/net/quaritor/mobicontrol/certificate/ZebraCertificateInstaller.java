/*
 * Installs and removes certificates and key pairs by trying the DevicePolicyManager route in the
 * parent class first and falling back to Zebra MX XML stages. Installs return as soon as the
 * parent succeeds. A SecurityException from the parent counts as failure and leads to the MX path.
 * That path writes the bytes to a temp file, fills an XML template with the escaped alias, the
 * file path and, for PKCS, the password, then runs the stage and deletes the file. Removals run
 * both routes unconditionally. CA uninstall ignores both results, while key-pair removal succeeds
 * if either route does.
 */
package net.quaritor.mobicontrol.certificate;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import javax.inject.Inject;

import net.quaritor.mobicontrol.device.DeviceException;
import net.quaritor.mobicontrol.processor.ProcessingException;
import net.quaritor.mobicontrol.xmlstage.XmlStageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for installing certificates that cannot be installed with Google API
 */
public class ZebraCertificateInstaller extends AbstractCertificateInstaller {
    private static final Logger LOG = LoggerFactory.getLogger(ZebraCertificateInstaller.class);

    /**
     * Each template is loaded through XmlStageManager and filled with String.format, so the
     * argument order below must match its placeholders: alias, path, password for PKCS; alias,
     * path for CA and client; alias alone for uninstall.
     */
    private static final String PKCS_INSTALL_TEMPLATE = "zebra_install_cert_pkcs.xml";
    private static final String CA_INSTALL_TEMPLATE = "zebra_install_cert_ca.xml";
    private static final String CLIENT_INSTALL_TEMPLATE = "zebra_install_cert_client.xml";
    private static final String UNINSTALL_TEMPLATE = "zebra_uninstall_cert.xml";

    private final TempCertFileManager certFiles;
    private final XmlStageManager xmlStage;

    @Inject
    public ZebraCertificateInstaller(DevicePolicyManager devicePolicyManager,
            TempCertFileManager certFiles, XmlStageManager xmlStage) {
        super(devicePolicyManager);

        this.certFiles = certFiles;
        this.xmlStage = xmlStage;
    }

    @Override
    public boolean installKeyPair(ComponentName namespace, PrivateKey key, Certificate cert, String alias,
                                  byte[] bytes, String password) {
        // first try to use Google API to install pair if there is DO or PO for MC
        if (installKeyPairWithGoogleApi(namespace, key, cert, alias, bytes, password))
            return true;

        // if not, use Zebra Mx API
        String path = null;
        try {
            // The ".pfx" suffix goes into the temp file name; path stays null if writing throws,
            // so the finally block skips deletion.
            path = certFiles.writeTempFile(bytes, ".pfx");
            // Alias and password are XML-escaped; the canonical path is inserted as it is.
            String xml = String.format(xmlStage.loadTemplate(PKCS_INSTALL_TEMPLATE),
                    escapeXml(alias), path, escapeXml(password));
            return certFiles.executeXmlStage(xml);
        } catch (DeviceException | ProcessingException | IOException e) {
            LOG.error("PKCS certificate installation failed for alias: {}", alias, e);
            return false;
        } finally {
            // Runs whatever the outcome, so the temp file is deleted whether the stage succeeded,
            // returned false or threw.
            if (path != null) certFiles.deleteFile(path);
        }
    }

    @Override
    public boolean installCaCertificate(ComponentName namespace, byte[] bytes, String alias) {
        // first try to use Google API to install
        if (installCaWithGoogleApi(namespace, bytes, alias))
            return true;

        String path = null;
        try {
            String template;
            // Bytes that read as a CA certificate use the CA template; anything else goes to the
            // client template.
            if (certFiles.isValidPayload(bytes)) {
                template = CA_INSTALL_TEMPLATE;
            } else {
                template = CLIENT_INSTALL_TEMPLATE;
            }

            path = certFiles.writeTempFile(bytes, ".cer");
            // Only alias and path are formatted in here; unlike the PKCS case there is no
            // password.
            String xml = String.format(xmlStage.loadTemplate(template), escapeXml(alias), path);
            return certFiles.executeXmlStage(xml);
        } catch (DeviceException | ProcessingException | IOException e) {
            LOG.error("CA cert install failed for alias: {}", alias, e);
            return false;
        } finally {
            if (path != null) certFiles.deleteFile(path);
        }
    }

    @Override
    public void uninstallCaCertificate(ComponentName namespace, byte[] bytes, String alias) {
        // try using both Google API and Zebra Mx XML API to uninstall
        uninstallMxCertificate(alias);
        // The MX uninstall above runs first and its result is dropped; the platform uninstall
        // follows regardless, and a SecurityException there is only logged.
        uninstallCaWithGoogleApi(namespace, bytes, alias);
    }

    @Override
    public boolean removeKeyPair(ComponentName namespace, String alias) {
        // try using both Google API and Zebra Mx XML API to remove
        boolean mxResult = uninstallMxCertificate(alias);
        // Both removals run before the results are combined, so the platform removal is attempted
        // even when the MX one already succeeded.
        boolean googleResult = removeKeyPairWithGoogleApi(namespace, alias);
        LOG.debug("mxResult = {} googleResult = {}", mxResult, googleResult);

        return mxResult || googleResult; // detect success if either method was successful
    }

    /**
     * Shared by both removal paths; it needs no temp file, and a device or processing failure is
     * logged and reported as false.
     */
    private boolean uninstallMxCertificate(String alias) {
        try {
            String uninstallXml = xmlStage.loadTemplate(UNINSTALL_TEMPLATE);
            String xml = String.format(uninstallXml, escapeXml(alias));
            boolean result = certFiles.executeXmlStage(xml);
            LOG.debug("Certificate uninstall for alias {} using MX APIs, result = {}", alias, result);
            return result;
        } catch (DeviceException | ProcessingException e) {
            LOG.error("Certificate uninstall failed for alias {} using MX APIs", alias, e);
            return false;
        }
    }

    /**
     * This and the three wrappers below turn a SecurityException from the parent's platform call
     * into a logged warning and false (or nothing). That lets callers fall back to or combine with
     * the MX path; other exceptions still propagate.
     */
    private boolean installKeyPairWithGoogleApi(ComponentName namespace, PrivateKey key, Certificate cert,
                                                String alias, byte[] bytes, String password) {
        try {
            return super.installKeyPair(namespace, key, cert, alias, bytes, password);
        } catch (SecurityException e) { // if not DO or not PO
            LOG.warn("Need to be DO or PO to install key pair using google API", e);
            return false;
        }
    }

    private boolean installCaWithGoogleApi(ComponentName namespace, byte[] bytes, String alias) {
        try {
            return super.installCaCertificate(namespace, bytes, alias);
        } catch (SecurityException e) { // if not DO or not PO
            LOG.warn("Need to be DO or PO to install CA using google API", e);
            return false;
        }
    }

    private void uninstallCaWithGoogleApi(ComponentName namespace, byte[] bytes, String alias) {
        try {
            super.uninstallCaCertificate(namespace, bytes, alias);
        } catch (SecurityException e) { // if not DO or not PO
            LOG.warn("Need to be DO or PO to uninstall CA using google API", e);
        }
    }

    private boolean removeKeyPairWithGoogleApi(ComponentName namespace, String alias) {
        try {
            return super.removeKeyPair(namespace, alias);
        } catch (SecurityException e) { // if not DO or not PO
            LOG.warn("Need to be DO or PO to removeKeyPair using google API", e);
            return false;
        }
    }

    /**
     * Replaces & first so the entities added by later steps are not escaped again; for example
     * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null value stays null.
     */
    private static String escapeXml(String value) {
        if (value == null) return null;
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }


}
