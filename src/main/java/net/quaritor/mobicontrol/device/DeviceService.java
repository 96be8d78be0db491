package net.quaritor.mobicontrol.device;

import com.google.inject.ImplementedBy;

/**
 * Device-level operations offered to scripts and remote control sessions.
 */
@ImplementedBy(RebootDeviceAction.class)
public interface DeviceService {

    /**
     * Reboots the device.
     *
     * @param reason text recorded with the reboot.
     * @param delay  delay before the reboot starts; 0 reboots at once.
     * @return true when the reboot was started.
     */
    boolean rebootDevice(String reason, int delay);
}
