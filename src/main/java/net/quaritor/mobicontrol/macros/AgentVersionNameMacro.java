/*
 * Expands the %agent_version_name% placeholder, matched case-insensitively by the base class, to
 * the build's version name, read from the injected build constants on each expansion.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.BuildConfigConstants;

public class AgentVersionNameMacro extends EventListener {
    private final BuildConfigConstants buildConstants;

    @Inject
    public AgentVersionNameMacro(BuildConfigConstants constants) {
        super("agent_version_name");
        buildConstants = constants;
    }

    @Override
    public String getValue() {
        return String.valueOf(buildConstants.getVersionName());
    }
}
