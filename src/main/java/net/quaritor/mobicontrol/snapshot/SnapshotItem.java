package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.device.DeviceInfo;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * The device section of the full snapshot: agent version, identifiers, storage and memory size, and whether the
 * agent administers the device and its factory reset protection. Values the device does not give are left out.
 */
public class SnapshotItem extends SnapshotItem2 {

    static final String NAME = "Device";

    private final DeviceInfo deviceInfo;

    @Inject
    public SnapshotItem(final DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }

    @Override
    public void add(final SnapshotWriter writer) {
        putIfKnown(writer, "AgentVersion", deviceInfo.getAgentVersion());
        putIfKnown(writer, "EndpointAddress", deviceInfo.getEndpointAddress());
        writer.put("StorageCapacity", deviceInfo.getStorageCapacity());
        putIfKnown(writer, "MacAddress", deviceInfo.getMacAddress());
        putIfKnown(writer, "EasId", deviceInfo.getEasId());
        putIfKnown(writer, "DeviceId", deviceInfo.getDeviceId());
        putIfKnown(writer, "SerialNumber", deviceInfo.getSerialNumber());
        putIfKnown(writer, "TotalRam", deviceInfo.getTotalRam());
        writer.put("RemoteAdmin", deviceInfo.isRemoteAdminManaged() ? 1 : 0);
        writer.put("FrpManaged", deviceInfo.isFactoryResetProtectionManaged() ? 1 : 0);
    }

    private static void putIfKnown(final SnapshotWriter writer, final String key, final String value) {
        if (value != null) {
            writer.put(key, value);
        }
    }
}
