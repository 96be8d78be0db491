package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * Keeps packages in the persistent package folder, which survives an enterprise reset.
 */
public class MotorolaPackageRepository implements PackageRepository {
    private final AgentEnvironment environment;

    @Inject
    public MotorolaPackageRepository(final AgentEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public File getPackageDirectory() {
        return new File(environment.getPdbPkgDir());
    }
}
