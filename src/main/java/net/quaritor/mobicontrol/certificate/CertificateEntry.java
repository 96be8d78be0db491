package net.quaritor.mobicontrol.certificate;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * A certificate to install: where its data comes from (a file, or the data itself), its type,
 * password and the alias to store it under (empty to take the certificate's own).
 */
public class CertificateEntry {

    private final String filePath;
    private final CertificateType type;
    private final String password;
    private final String alias;
    private byte[] content;

    public CertificateEntry(final String filePath, final byte[] content, final CertificateType type,
                            final String password, final String alias) {
        this.filePath = filePath;
        this.content = content;
        this.type = type;
        this.password = password;
        this.alias = alias;
    }

    public boolean hasFilePath() {
        return !StringUtils2.isEmpty(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public CertificateType getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * @return the certificate data; read from the file by {@link #prepare()} when not given
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Reads the data from the file when it was not given.
     */
    public void prepare() throws IOException {
        if (content == null && hasFilePath()) {
            content = Files.readAllBytes(new File(filePath).toPath());
        }
    }
}
