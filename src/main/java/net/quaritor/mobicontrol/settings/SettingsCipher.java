package net.quaritor.mobicontrol.settings;

/**
 * Defines encryption functionality for settings store.
 */
public interface SettingsCipher {

    /**
     * Encrypt by using some cipher.
     *
     * @param clearContent given settings store content.
     * @return encrypted content.
     */
    byte[] encrypt(byte[] clearContent);

    /**
     * Decrypt by using some cipher.
     *
     * @param encryptedContent settings store encrypted content.
     * @return decrypted content.
     */
    byte[] decrypt(byte[] encryptedContent);

}
