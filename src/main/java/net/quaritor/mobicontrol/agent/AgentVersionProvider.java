package net.quaritor.mobicontrol.agent;

import com.google.common.base.Optional;
import com.google.inject.Provider;

abstract public class AgentVersionProvider implements Provider<AgentVersion> {

	/**
	 * Provides the agent version.
	 */
    public AgentVersion get() {
		return getAgentVersion();
	}
	
	
	/**
	 * Agent Version instance provider.
	 * @return AgentVersion instance.
	 */
	public AgentVersion getAgentVersion() {
		// Revision and build 1038, major 14, minorPatch 33, which gives "14.3.3 Build 1038".
		return new AgentVersion(1038,14, 33, getVersionSuffix());

	}


    /**
     * Subclasses override this to add a suffix.
     */
    protected Optional<String> getVersionSuffix() {
        return Optional.absent();
    }

}
