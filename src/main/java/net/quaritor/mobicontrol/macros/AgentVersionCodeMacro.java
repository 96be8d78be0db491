/*
 * Expands the %agent_version_code% placeholder, matched case-insensitively by the base class, to
 * the build's version code, rendered as decimal text on each expansion.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.BuildConfigConstants;

public class AgentVersionCodeMacro extends EventListener {
    private final BuildConfigConstants buildConstants;

    @Inject
    public AgentVersionCodeMacro(BuildConfigConstants constants) {
        super("agent_version_code");
        buildConstants = constants;
    }

    @Override
    public String getValue() {
        return String.valueOf(buildConstants.getVersionCode());
    }
}
