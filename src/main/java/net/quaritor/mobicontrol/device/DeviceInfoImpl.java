package net.quaritor.mobicontrol.device;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.google.inject.Inject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.hardware.HardwareInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link DeviceInfo} read from the platform: package, storage, memory, network interfaces and the admin state.
 */
public class DeviceInfoImpl implements DeviceInfo {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceInfoImpl.class);
    private static final long MB = 1024L * 1024L;

    private final Context context;
    private final HardwareInfo hardwareInfo;
    private final DeviceAdministrationManager administrationManager;
    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public DeviceInfoImpl(final Context context, final HardwareInfo hardwareInfo,
                          final DeviceAdministrationManager administrationManager,
                          final DevicePolicyManager devicePolicyManager) {
        this.context = context;
        this.hardwareInfo = hardwareInfo;
        this.administrationManager = administrationManager;
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public String getAgentVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.error("agent package not found", e);
            return null;
        }
    }

    /**
     * @return the first IPv4 address of an active, non-loopback interface, or null when there is none
     */
    @Override
    public String getEndpointAddress() {
        try {
            for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (final InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            LOG.warn("network interfaces not readable", e);
        }
        return null;
    }

    @Override
    public int getStorageCapacity() {
        return (int) (new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / MB);
    }

    @Override
    public String getMacAddress() {
        return hardwareInfo.getWifiMacAddress();
    }

    /**
     * The device is known to ActiveSync servers by the agent's legacy device id.
     */
    @Override
    public String getEasId() {
        return hardwareInfo.getLegacyDeviceId();
    }

    @Override
    public String getDeviceId() {
        return hardwareInfo.getImei();
    }

    @Override
    public String getSerialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            LOG.debug("no access to the serial number", e);
            return Build.UNKNOWN;
        }
    }

    @Override
    public String getTotalRam() {
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return String.valueOf(memoryInfo.totalMem / MB);
    }

    @Override
    @Deprecated
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getRemoteAdminStatus() {
        return String.valueOf(isRemoteAdminManaged());
    }

    @Override
    public boolean isRemoteAdminManaged() {
        return administrationManager.isAdminActive();
    }

    /**
     * Only a device owner can set the factory reset protection policy.
     */
    @Override
    public boolean isFactoryResetProtectionManaged() {
        return devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
    }
}
