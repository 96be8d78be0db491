package net.quaritor.mobicontrol.services.profile.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The packages of a profile.
 */
public class DevicePackages implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<DevicePackage> devicePackage = new ArrayList<>();
}
