package net.quaritor.mobicontrol.settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings cipher with a random AES key kept in a file (created on first use). Each encrypted
 * value carries its own random IV in front of the cipher text.
 */
public class FileKeySettingsCipher implements SettingsCipher {

    private static final String KEY_ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_BITS = 128;
    private static final int IV_LENGTH = 16;

    private final File keyFile;
    private final SecureRandom random = new SecureRandom();
    private SecretKeySpec key;

    public FileKeySettingsCipher(final File keyFile) {
        this.keyFile = keyFile;
    }

    @Override
    public byte[] encrypt(final byte[] clearContent) {
        try {
            final byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            final byte[] body = cipher.doFinal(clearContent);
            final byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, result, IV_LENGTH, body.length);
            return result;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Cannot encrypt setting", e);
        }
    }

    @Override
    public byte[] decrypt(final byte[] encryptedContent) {
        try {
            if (encryptedContent.length < IV_LENGTH) {
                throw new GeneralSecurityException("Encrypted setting too short");
            }
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(encryptedContent, 0, IV_LENGTH));
            return cipher.doFinal(encryptedContent, IV_LENGTH, encryptedContent.length - IV_LENGTH);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Cannot decrypt setting", e);
        }
    }

    private synchronized SecretKeySpec getKey() throws IOException, GeneralSecurityException {
        if (key == null) {
            if (keyFile.isFile() && keyFile.length() == KEY_BITS / 8) {
                key = new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), KEY_ALGORITHM);
            } else {
                final KeyGenerator generator = KeyGenerator.getInstance(KEY_ALGORITHM);
                generator.init(KEY_BITS, random);
                final byte[] encoded = generator.generateKey().getEncoded();
                final File parent = keyFile.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                try (OutputStream out = new FileOutputStream(keyFile)) {
                    out.write(encoded);
                }
                key = new SecretKeySpec(encoded, KEY_ALGORITHM);
            }
        }
        return key;
    }
}
