package net.quaritor.mobicontrol.services.profile.data;

import java.io.Serializable;

/**
 * One profile assigned to this device: what it is, its state, and the configurations and packages
 * it holds. Travels between screens as a Serializable extra.
 */
public class DeviceProfileSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    public String profileId;
    public String name;
    public String description;
    public int versionNumber;
    public ProfileStatus status = ProfileStatus.UNKNOWN;
    public boolean isMandatory;
    public DeviceConfigurations configurations = new DeviceConfigurations();
    public DevicePackages packages;

    @Override
    public String toString() {
        return "DeviceProfileSummary{" + profileId + ", " + name + ", " + status + ", mandatory=" + isMandatory + "}";
    }
}
