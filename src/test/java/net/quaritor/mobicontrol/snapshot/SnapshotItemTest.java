package net.quaritor.mobicontrol.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import net.quaritor.mobicontrol.device.DeviceInfo;
import net.quaritor.mobicontrol.util.SnapshotWriter;

import org.junit.Test;

/**
 * The device snapshot section carries what the device gives and leaves unknown values out.
 */
public class SnapshotItemTest {

    @Test
    public void knownDeviceValuesAreWrittenAndUnknownOnesLeftOut() {
        final DeviceInfo deviceInfo = (DeviceInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DeviceInfo.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDeviceId":
                            return "356938035643809";
                        case "getStorageCapacity":
                            return 32768;
                        case "isRemoteAdminManaged":
                            return true;
                        case "isFactoryResetProtectionManaged":
                            return false;
                        default:
                            return null;
                    }
                });
        final SnapshotWriter writer = new SnapshotWriter();

        new SnapshotItem(deviceInfo).add(writer);

        assertEquals("356938035643809", writer.getString("DeviceId"));
        assertEquals("32768", writer.getString("StorageCapacity"));
        assertEquals("1", writer.getString("RemoteAdmin"));
        assertEquals("0", writer.getString("FrpManaged"));
        assertNull(writer.getString("SerialNumber"));
        assertEquals(4, writer.size());
    }
}
