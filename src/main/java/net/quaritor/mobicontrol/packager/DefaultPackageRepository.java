package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * Keeps packages in the agent's package folder.
 */
public class DefaultPackageRepository implements PackageRepository {
    private final AgentEnvironment environment;

    @Inject
    public DefaultPackageRepository(final AgentEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public File getPackageDirectory() {
        return new File(environment.getPkgDir());
    }
}
