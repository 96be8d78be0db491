package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

import java.io.File;

/**
 * Provides settings cipher that is used to encrypt/decrypt setting values.
 */
public class DbKeyProvider implements Provider<SettingsCipher> {

    public static final String DB_KEY_FILE_NAME = "dbkey";
    private final AgentEnvironment storageDirectory;

    @Override
    public SettingsCipher get() {
        return createCipher();
    }

    /**
     * @param storageDirectory environment that gives the storage directory for agent.
     */
    @Inject
    public DbKeyProvider(final AgentEnvironment storageDirectory) {
        this.storageDirectory = storageDirectory;
    }

    public SettingsCipher createCipher() {
        // The file name is appended with no separator, so the storage directory must end in one:
        // "dir/" gives "dir/dbkey".
        return new FileKeySettingsCipher(new File(storageDirectory.getStorageDirectory() + DB_KEY_FILE_NAME));
    }

}
