package net.quaritor.mobicontrol.safetynet.internal.data.local;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;

/**
 * Keeps the API key and nonce of the last attestation request and its encoded result; the key and
 * nonce go along in the agent's settings backup.
 */
public interface LocalAttestationStore {
    String getApiKey();

    void setApiKey(String apiKey);

    String getNonce();

    void setNonce(String nonce);

    /**
     * @return the encoded result, empty when none is stored
     */
    String getResult();

    void saveResult(String result);

    void clearResult();

    void backup(BackupStorage storage);

    void restore(BackupStorage storage);
}
