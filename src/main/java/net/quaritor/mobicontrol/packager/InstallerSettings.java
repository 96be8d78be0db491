package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * Where the installer works: packages are extracted into a folder of their own under the
 * agent's temporary folder.
 */
public class InstallerSettings {
    private static final String EXTRACT_FOLDER = "pkg_extract";

    private final AgentEnvironment environment;

    @Inject
    public InstallerSettings(final AgentEnvironment environment) {
        this.environment = environment;
    }

    public File getExtractRoot() {
        return new File(environment.getTmpDir(), EXTRACT_FOLDER);
    }
}
