package net.quaritor.mobicontrol.agent;

import com.google.inject.Inject;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.profile.ProfileConfig;
import net.quaritor.mobicontrol.safetynet.internal.data.local.LocalAttestationStore;
import net.quaritor.mobicontrol.storage.ConfigStore;
import net.quaritor.mobicontrol.tnc.TcStorage;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.ssl.RootCertificateManager;

/**
 * Writes the agent's settings stores into one BackupStorage and restores them from it.
 */
public class ConfigBackupManager
{
    private final RootCertificateManager certificateManager;
    private final ServerKeys commSettings;
    private final ConnectionSettings connectionSettings;
    private final LocalAttestationStore localAttestationStore;
    private final ConfigStore configStore;
    private final ProfileConfig profileConfig;
    private final TcStorage tncConfig;

    @Inject
    public ConfigBackupManager(final RootCertificateManager certificateManager, final ServerKeys commSettings,
                               final ConnectionSettings connectionSettings, LocalAttestationStore localAttestationStore,
                               final ConfigStore configStore, final ProfileConfig profileConfig, final TcStorage tncConfig)
    {
        this.certificateManager = certificateManager;
        this.commSettings = commSettings;
        this.connectionSettings = connectionSettings;
        this.localAttestationStore = localAttestationStore;
        this.configStore = configStore;
        this.profileConfig = profileConfig;
        this.tncConfig = tncConfig;
    }

    public void backup(BackupStorage payload)
    {
        // Each store writes its own part of the payload. restore reads them back in the same
        // order.
        commSettings.backup(payload);
        connectionSettings.writeTo(payload);
        localAttestationStore.backup(payload);
        certificateManager.backup(payload);
        configStore.backup(payload);
        profileConfig.backup(payload);
        tncConfig.backup(payload);
    }

    public void restore(BackupStorage payload)
    {
        // The lock covers the whole restore and is released in finally, even when a store throws.
        connectionSettings.lock();
        try
        {
            // Clears the current enrollment id before the payload is read. Afterwards the only id
            // present is one that readFrom writes.
            if (!StringUtils2.isEmpty(connectionSettings.getEnrollmentId().orNull()))
            {
                connectionSettings.removeEnrollmentId();
            }
            commSettings.restore(payload);
            connectionSettings.readFrom(payload);
            localAttestationStore.restore(payload);
            certificateManager.restore(payload);
            configStore.restore(payload);
            profileConfig.restore(payload);
            tncConfig.restore(payload);
        }
        finally
        {
            connectionSettings.unlock();
        }
    }
}
