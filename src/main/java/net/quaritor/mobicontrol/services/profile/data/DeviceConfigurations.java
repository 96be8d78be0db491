package net.quaritor.mobicontrol.services.profile.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The configurations of a profile.
 */
public class DeviceConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<DeviceConfiguration> deviceConfiguration = new ArrayList<>();
}
