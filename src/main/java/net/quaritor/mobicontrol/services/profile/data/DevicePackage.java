package net.quaritor.mobicontrol.services.profile.data;

import java.io.Serializable;

/**
 * One package of a profile: name, version, size in bytes and status code.
 */
public class DevicePackage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String version;
    public long size;
    public String status;
}
