package net.quaritor.mobicontrol.agent;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Permission;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * The device constraints of a module: the vendors, models and platform range it is written for, the
 * permissions it needs, and whether it runs on an Android Enterprise managed device. Empty sets and
 * a platform bound of 0 mean "no constraint".
 */
public class ModuleConfigurationBase {

    protected final Set<Vendor> vendors;
    protected final Set<DeviceModel> mdms;
    protected final Set<DeviceModel> activeOrDormantMdms;
    protected final Set<DeviceModel> deviceModels;
    protected final boolean platformPermissionsRequired;
    protected final boolean vendorOrPlatformPermissionsRequired;
    protected final boolean afwReady;
    protected final boolean samsungLegacy;
    protected final int minPlatform;
    protected final int maxPlatform;
    protected final Set<Permission> permissions;
    protected final int priority;

    public ModuleConfigurationBase(final Set<Vendor> vendors,
                                   final Set<DeviceModel> mdms,
                                   final Set<DeviceModel> activeOrDormantMdms,
                                   final boolean platformPermissionsRequired,
                                   final boolean vendorOrPlatformPermissionsRequired,
                                   final boolean afwReady,
                                   final boolean samsungLegacy,
                                   final int minPlatform,
                                   final int maxPlatform,
                                   final Set<Permission> permissions,
                                   final int priority) {
        this(vendors, mdms, activeOrDormantMdms, Collections.<DeviceModel>emptySet(), platformPermissionsRequired,
                vendorOrPlatformPermissionsRequired, afwReady, samsungLegacy, minPlatform, maxPlatform,
                permissions, priority);
    }

    private ModuleConfigurationBase(final Set<Vendor> vendors,
                                    final Set<DeviceModel> mdms,
                                    final Set<DeviceModel> activeOrDormantMdms,
                                    final Set<DeviceModel> deviceModels,
                                    final boolean platformPermissionsRequired,
                                    final boolean vendorOrPlatformPermissionsRequired,
                                    final boolean afwReady,
                                    final boolean samsungLegacy,
                                    final int minPlatform,
                                    final int maxPlatform,
                                    final Set<Permission> permissions,
                                    final int priority) {
        this.vendors = vendors;
        this.mdms = mdms;
        this.activeOrDormantMdms = activeOrDormantMdms;
        this.deviceModels = deviceModels;
        this.platformPermissionsRequired = platformPermissionsRequired;
        this.vendorOrPlatformPermissionsRequired = vendorOrPlatformPermissionsRequired;
        this.afwReady = afwReady;
        this.samsungLegacy = samsungLegacy;
        this.minPlatform = minPlatform;
        this.maxPlatform = maxPlatform;
        this.permissions = permissions;
        this.priority = priority;
    }

    public ModuleConfigurationBase(final ModuleConfigurationBase src) {
        this(src.vendors, src.mdms, src.activeOrDormantMdms, src.deviceModels, src.platformPermissionsRequired,
                src.vendorOrPlatformPermissionsRequired, src.afwReady, src.samsungLegacy, src.minPlatform,
                src.maxPlatform, src.permissions, src.priority);
    }

    /**
     * True when a module of this configuration can run on the device described by apiConfiguration:
     * <ul>
     * <li>vendors empty, or naming the device's vendor (GOOGLE: an Android Enterprise model is active);</li>
     * <li>mdms and deviceModels empty, or one of them active; activeOrDormantMdms empty, or one of
     * them present on the device;</li>
     * <li>minPlatform &lt;= sdk &lt;= maxPlatform, 0 meaning no bound; a single platform (the one
     * version a module names, read into both bounds) is the lowest it runs on;</li>
     * <li>platform permissions: the agent is platform-signed;</li>
     * <li>vendor-or-platform permissions: a vendor MDM is active, the agent is platform-signed, or it
     * manages the device or profile through Android Enterprise;</li>
     * <li>the required permissions are granted;</li>
     * <li>on an Android Enterprise managed device, the module is AFW-ready, needs vendor-or-platform
     * permissions, or names the device through its vendors or models.</li>
     * </ul>
     */
    public boolean isAvailableFor(final ApiConfiguration apiConfiguration) {
        if (!vendors.isEmpty() && Collections.disjoint(vendors, apiConfiguration.getVendors())) {
            return false;
        }
        if (!mdms.isEmpty() && Collections.disjoint(mdms, apiConfiguration.getMdms())) {
            return false;
        }
        if (!deviceModels.isEmpty() && Collections.disjoint(deviceModels, apiConfiguration.getMdms())) {
            return false;
        }
        if (!activeOrDormantMdms.isEmpty() && !apiConfiguration.hasAnyActiveOrDormant(activeOrDormantMdms)) {
            return false;
        }
        final int sdk = apiConfiguration.sdkVersion();
        if (minPlatform != 0 && sdk < minPlatform) {
            return false;
        }
        if (maxPlatform != 0 && maxPlatform != minPlatform && sdk > maxPlatform) {
            return false;
        }
        if (platformPermissionsRequired && !apiConfiguration.isPlatformSigned()) {
            return false;
        }
        if (vendorOrPlatformPermissionsRequired && !(apiConfiguration.hasVendorMdm()
                || apiConfiguration.isPlatformSigned() || apiConfiguration.isAfwManaged())) {
            return false;
        }
        if (!apiConfiguration.getPermissions().containsAll(permissions)) {
            return false;
        }
        if (apiConfiguration.isAfwManaged() && !afwReady && !vendorOrPlatformPermissionsRequired
                && vendors.isEmpty() && mdms.isEmpty() && activeOrDormantMdms.isEmpty() && deviceModels.isEmpty()) {
            return false;
        }
        return true;
    }

    public Set<Vendor> getVendors() {
        return vendors;
    }

    public Set<DeviceModel> getMdms() {
        return mdms;
    }

    public Set<DeviceModel> getActiveOrDormantMdms() {
        return activeOrDormantMdms;
    }

    public Set<DeviceModel> getDeviceModels() {
        return deviceModels;
    }

    public boolean isPlatformPermissionsRequired() {
        return platformPermissionsRequired;
    }

    public boolean isVendorOrPlatformPermissionsRequired() {
        return vendorOrPlatformPermissionsRequired;
    }

    public boolean isAfwReady() {
        return afwReady;
    }

    public boolean isSamsungLegacy() {
        return samsungLegacy;
    }

    public int getMinPlatform() {
        return minPlatform;
    }

    public int getMaxPlatform() {
        return maxPlatform;
    }

    public Set<Permission> getPermissions() {
        return permissions;
    }

    public int getPriority() {
        return priority;
    }

    public static class Builder {
        private final Set<Vendor> vendors = EnumSet.noneOf(Vendor.class);
        private final Set<DeviceModel> mdms = EnumSet.noneOf(DeviceModel.class);
        private final Set<DeviceModel> activeOrDormantMdms = EnumSet.noneOf(DeviceModel.class);
        private final Set<DeviceModel> deviceModels = EnumSet.noneOf(DeviceModel.class);
        private final Set<Permission> permissions = EnumSet.noneOf(Permission.class);
        private boolean platformPermissionsRequired;
        private boolean vendorOrPlatformPermissionsRequired;
        private boolean afwReady;
        private boolean samsungLegacy;
        private int minPlatform;
        private int maxPlatform;
        private int priority;

        public Builder copyFrom(final ModuleConfigurationBase src) {
            vendors.clear();
            vendors.addAll(src.vendors);
            mdms.clear();
            mdms.addAll(src.mdms);
            activeOrDormantMdms.clear();
            activeOrDormantMdms.addAll(src.activeOrDormantMdms);
            deviceModels.clear();
            deviceModels.addAll(src.deviceModels);
            permissions.clear();
            permissions.addAll(src.permissions);
            platformPermissionsRequired = src.platformPermissionsRequired;
            vendorOrPlatformPermissionsRequired = src.vendorOrPlatformPermissionsRequired;
            afwReady = src.afwReady;
            samsungLegacy = src.samsungLegacy;
            minPlatform = src.minPlatform;
            maxPlatform = src.maxPlatform;
            priority = src.priority;
            return this;
        }

        public Builder addVendors(final Vendor... added) {
            Collections.addAll(vendors, added);
            return this;
        }

        public Builder addMdms(final DeviceModel... added) {
            Collections.addAll(mdms, added);
            return this;
        }

        public Builder addActiveOrDormantMdms(final DeviceModel... added) {
            Collections.addAll(activeOrDormantMdms, added);
            return this;
        }

        public Builder addDeviceModels(final DeviceModel... added) {
            Collections.addAll(deviceModels, added);
            return this;
        }

        public Builder addPermissions(final Permission... added) {
            Collections.addAll(permissions, added);
            return this;
        }

        public Builder clearVendors() {
            vendors.clear();
            return this;
        }

        public Builder clearMdms() {
            mdms.clear();
            return this;
        }

        public Builder clearDeviceModels() {
            deviceModels.clear();
            return this;
        }

        public Builder setAfwReady(final boolean afwReady) {
            this.afwReady = afwReady;
            return this;
        }

        public Builder setPriority(final int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMinPlatform(final int minPlatform) {
            this.minPlatform = minPlatform;
            return this;
        }

        public Builder setMaxPlatform(final int maxPlatform) {
            this.maxPlatform = maxPlatform;
            return this;
        }

        public ModuleConfigurationBase build() {
            return new ModuleConfigurationBase(EnumSet.copyOf(vendors), EnumSet.copyOf(mdms),
                    EnumSet.copyOf(activeOrDormantMdms), EnumSet.copyOf(deviceModels),
                    platformPermissionsRequired, vendorOrPlatformPermissionsRequired, afwReady, samsungLegacy,
                    minPlatform, maxPlatform, EnumSet.copyOf(permissions), priority);
        }
    }
}
