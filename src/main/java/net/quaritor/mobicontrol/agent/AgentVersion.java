package net.quaritor.mobicontrol.agent;

import com.google.common.base.Optional;

/**
 * AgentVersion information.
 */
public class AgentVersion {


	/**
	 * Major goes in bits 24-31, the low byte of minorPatch in bits 16-23, and the low 16 bits of
	 * revision in bits 0-15.
	 */
	private static final short MAJOR_SHIFT = (short)24;
	private static final short MINOR_SHIFT = (short)16;
	private static final int BYTE_MASK = 0x00FF;
	private static final int SHORT_MASK = 0xFFFF;

	private final int revision;
	private final int buildNumber;
	private final int majorVersion;
	private final int minorPatch;
	private final Optional<String> suffix;

	/**
	 * Constructor.
	 * Builds AgentVersion entity.
	 * @param revision - Revision number
	 * @param majorVersion - Major version number
	 * @param minorPatch - Minor version and patch numbers combined (e.g. 10 for minor 1 patch 0)
	 * @param suffix - version name suffix (e.g. "preview")
	 */
	public AgentVersion(final int revision, final int majorVersion, final int minorPatch, final Optional<String> suffix) {
	    // Build number is taken to be the same as the revision.
	    this(revision, revision, majorVersion, minorPatch, suffix);
	}
	
    /**
     * Constructor.
     * Builds AgentVersion entity.
	 * @param revision - Revision number
     * @param buildNumber - build number
     * @param majorVersion - Major version number
     * @param minorPatch - Minor version and patch numbers combined (e.g. 10 for minor 1 patch 0)
     * @param suffix - version name suffix (e.g. "preview")
     */
    public AgentVersion(final int revision, final int buildNumber, final int majorVersion, final int minorPatch, final Optional<String> suffix) {
        this.revision = revision;
        this.buildNumber = buildNumber;
        this.majorVersion = majorVersion;
        this.minorPatch = minorPatch;
        this.suffix = suffix;
    }

	/**
	 * Provides Agent Revision number information.
	 * @return agent revision number
	 */
	public int getRevision() {
		return revision;
	}

	/**
	 * Provides Agent Major version number information.
	 * @return agent major version number
	 */
	public int getMajorVersion() {
		return majorVersion;
	}

	/**
	 * Provides Agent Minor version and patch numbers combined.
	 * @return agent minor version and patch number
	 */
	public int getMinorPatch() {
		return minorPatch;
	}

	public String getVersionString() {
	    // Tens give the minor number and the last digit the patch. Example: 33 gives 3.3, and 123
	    // gives 12.3. Zero or negative gives 0.0.
	    int minor = minorPatch > 0 ? minorPatch / 10 : 0;
	    int patch = minorPatch > 0 ? minorPatch % 10 : 0;
		return String.format("%d.%d.%d Build %d", majorVersion, minor, patch, buildNumber);
	}

	/**
	 * Provides Agent Encoded version information.
	 * @return agent encoded version.
	 */
	public int getEncodedVersion() {
		// Example: major 14, minorPatch 33, revision 1038 gives 0x0E21040E, which is 237044750.
		return (majorVersion << MAJOR_SHIFT) | ((minorPatch & BYTE_MASK) << MINOR_SHIFT) | (revision & SHORT_MASK);
	}

	/**
	 * Provides Agent Full version information.
	 * @return agent full version string
	 */
	public String getFullVersionString() {
		// The space is always added, so an absent suffix leaves a trailing space.
		return String.format("%s %s", getVersionString(), suffix.or(""));
	}



	@Override
	public String toString() {
		// Revision and suffix are left out; minorVersion holds the combined minorPatch.
		return "AgentVersion{" +
				"buildNumber=" + buildNumber +
				", majorVersion=" + majorVersion +
				", minorVersion=" + minorPatch +
				'}';
	}
}
