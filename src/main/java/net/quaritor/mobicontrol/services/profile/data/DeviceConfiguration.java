package net.quaritor.mobicontrol.services.profile.data;

import java.io.Serializable;

/**
 * One configuration of a profile: its type code, its name and its status code.
 */
public class DeviceConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    public String deviceConfigurationType;
    public String name;
    public String status;
}
