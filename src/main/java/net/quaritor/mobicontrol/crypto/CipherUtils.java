package net.quaritor.mobicontrol.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account passwords the agent keeps in settings objects and hands between its parts
 * (AES-GCM, a fresh IV in front of each cipher text, Base64 text). encode and decrypt are a pair:
 * decrypt(encode(p, f), f) gives p back for the same flag.
 */
public final class CipherUtils {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    /**
     * The key is derived from the agent's package name: it keeps the passwords out of plain text in
     * stores and logs, it is not a secret against someone holding the agent.
     */
    private static final byte[] KEY = deriveKey("net.quaritor.mobicontrol");

    private CipherUtils() {
    }

    /**
     * @param urlSafe whether the text uses the URL-safe Base64 alphabet
     * @return the encrypted text; an empty or null password gives it back unchanged
     */
    public static String encode(final String clearText, final boolean urlSafe) {
        if (clearText == null || clearText.isEmpty()) {
            return clearText;
        }
        try {
            final byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            final byte[] encrypted = cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8));
            final byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, flags(urlSafe));
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt", e);
        }
    }

    /**
     * @return the clear text; an empty string for an empty or null input
     * @throws IllegalArgumentException when the text was not made by {@link #encode}
     */
    public static String decrypt(final String encodedText, final boolean urlSafe) {
        if (encodedText == null || encodedText.isEmpty()) {
            return "";
        }
        try {
            final byte[] in = Base64.decode(encodedText, flags(urlSafe));
            if (in.length <= IV_LENGTH) {
                throw new IllegalArgumentException("Not an encrypted text");
            }
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (final GeneralSecurityException e) {
            throw new IllegalArgumentException("Not an encrypted text", e);
        }
    }

    private static int flags(final boolean urlSafe) {
        return Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
    }

    private static byte[] deriveKey(final String seed) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
