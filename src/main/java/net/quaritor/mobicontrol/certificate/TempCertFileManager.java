/*
 * Supports XML-stage certificate installs. It writes certificate bytes to a uniquely named file in
 * the agent temp directory, checks whether bytes parse as a CA certificate, runs an XML stage and
 * deletes files by path. It holds only the temp directory and two injected collaborators. Callers
 * own each file's life: write it, put its path in the XML, run the stage, then delete it.
 */
package net.quaritor.mobicontrol.certificate;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.quaritor.mobicontrol.device.DeviceException;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FilePermissions;
import net.quaritor.mobicontrol.processor.ProcessingException;
import net.quaritor.mobicontrol.util.UnixPermission;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.xmlstage.XmlStageManager;
import net.quaritor.mobicontrol.xmlstage.XmlStageProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for managing temporary certificate files.
 */
public class TempCertFileManager {
    private static final Logger LOG = LoggerFactory.getLogger(TempCertFileManager.class);
    private final FilePermissions fileSecurity;
    private final XmlStageProcessor xmlStageReader;
    private final File tempDir;

    @Inject
    public TempCertFileManager(AgentEnvironment agentEnvironment, FilePermissions fileSecurity,
                               XmlStageProcessor xmlStageReader) {
        this.fileSecurity = fileSecurity;
        this.xmlStageReader = xmlStageReader;
        tempDir = new File(agentEnvironment.getTempDirectory());
    }

    /**
     * Executes certificate XML stage
     */
    boolean executeXmlStage(String xml) throws DeviceException, ProcessingException {
        // True only when XmlStageManager judges the processor's result successful; device and
        // processing failures propagate to the caller.
        return XmlStageManager.isSuccessful(xmlStageReader.process(xml));
    }

    /**
     * Deletes file at given path
     */
    void deleteFile(String path) {
        FileUris.deleteFile(path);
    }

    /**
     * Determines if certificate byte payload is valid
     */
    boolean isValidPayload(byte[] bytes) {
        // ZebraCertificateInstaller uses this to choose between the CA and client templates: true
        // only when the bytes read as a CA certificate.
        return CertificateUtils.isCaCertificate(CertificateUtils.readCertificate(bytes));
    }

    /**
     * Writes bytes into a temporary file which needs to be explicitly deleted.
     *
     * @return path to the file
     */
    String writeTempFile(byte[] bytes, String extension) throws IOException {
        // The name starts with "cert" and ends with the given suffix, so ".pfx" gives a unique
        // cert…pfx file inside the agent temp directory.
        File tempCertFile = File.createTempFile("cert", extension, tempDir);
        try (OutputStream outputStream = new FileOutputStream(tempCertFile)) {
            outputStream.write(bytes);
        }
        // A permission failure is only logged; the file is still returned and used.
        if (!fileSecurity.applyPermission(tempCertFile, UnixPermission.RWU_RWG_RO)) {
            LOG.warn("could not set permissions for {}", tempCertFile);
        }
        // The canonical path is what callers put into the XML and later pass to deleteFile.
        return tempCertFile.getCanonicalPath();
    }
}
