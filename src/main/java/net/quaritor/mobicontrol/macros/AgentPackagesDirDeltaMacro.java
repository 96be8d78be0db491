package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * %agent_packages_directory_delta%: the package directory relative to the storage root (%sdcard%);
 * the full path when it lies elsewhere.
 */
class AgentPackagesDirDeltaMacro extends EventListener {
    private final AgentEnvironment environment;

    @Inject
    AgentPackagesDirDeltaMacro(AgentEnvironment environment) {
        super("agent_packages_directory_delta");
        this.environment = environment;
    }

    /** The path below root (without a leading separator), or the path itself when not below it. */
    static String relativeTo(final String root, final String path) {
        if (root == null || path == null) {
            return path;
        }
        final String base = root.endsWith("/") ? root : root + "/";
        return path.startsWith(base) ? path.substring(base.length()) : path;
    }

    @Override
    public String getValue() {
        return relativeTo(environment.getSdcardPath(), environment.getPkgDir());
    }
}
