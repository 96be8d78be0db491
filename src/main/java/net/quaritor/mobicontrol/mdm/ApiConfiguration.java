package net.quaritor.mobicontrol.mdm;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.strings.StringKey;

/**
 * What was detected on the device: its vendor, the device management APIs (models) that are active
 * and those present but dormant, the platform version, whether the agent holds platform (system)
 * signature permissions, and the remote-control capabilities. Modules are chosen from it.
 */
public final class ApiConfiguration {

    private final Vendor vendor;
    private final Set<DeviceModel> mdms;
    private final Set<DeviceModel> activeOrDormantMdms;
    private final Set<Permission> permissions;
    private final int sdkVersion;
    private final boolean platformSigned;
    private final boolean injectionPermissions;
    private final boolean screenCapture;
    private final boolean remoteControlEligible;
    private final boolean mediaProjectionSupported;
    private final boolean api29MediaProjectionSupported;
    private final boolean agentReinstallDisabled;
    private final StringKey incompatibilityReason;

    private ApiConfiguration(final Builder builder) {
        vendor = builder.vendor;
        mdms = Collections.unmodifiableSet(EnumSet.copyOf(builder.mdms));
        final EnumSet<DeviceModel> all = EnumSet.copyOf(builder.activeOrDormantMdms);
        all.addAll(builder.mdms);
        activeOrDormantMdms = Collections.unmodifiableSet(all);
        permissions = Collections.unmodifiableSet(EnumSet.copyOf(builder.permissions));
        sdkVersion = builder.sdkVersion;
        platformSigned = builder.platformSigned;
        injectionPermissions = builder.injectionPermissions;
        screenCapture = builder.screenCapture;
        remoteControlEligible = builder.remoteControlEligible;
        mediaProjectionSupported = builder.mediaProjectionSupported;
        api29MediaProjectionSupported = builder.api29MediaProjectionSupported;
        agentReinstallDisabled = builder.agentReinstallDisabled;
        incompatibilityReason = builder.incompatibilityReason;
    }

    /**
     * The device's vendor, or null when it is none of the known ones.
     */
    public Vendor getVendor() {
        return vendor;
    }

    /**
     * The device's vendor, plus GOOGLE (the Android Enterprise API) when an AFW model is active.
     */
    public Set<Vendor> getVendors() {
        final Set<Vendor> vendors = EnumSet.noneOf(Vendor.class);
        if (vendor != null) {
            vendors.add(vendor);
        }
        if (isAfwManaged()) {
            vendors.add(Vendor.GOOGLE);
        }
        return vendors;
    }

    /** Active models. */
    public Set<DeviceModel> getMdms() {
        return mdms;
    }

    /** Active models and models present on the device but not in use. */
    public Set<DeviceModel> getActiveOrDormantMdms() {
        return activeOrDormantMdms;
    }

    public Set<Permission> getPermissions() {
        return permissions;
    }

    public boolean matches(final DeviceModel model) {
        return mdms.contains(model);
    }

    public boolean hasAny(final DeviceModel[] models) {
        for (final DeviceModel model : models) {
            if (mdms.contains(model)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAnyModel(final DeviceModel[] models) {
        return hasAny(models);
    }

    public boolean isEnabled(final DeviceModel model) {
        return matches(model);
    }

    public boolean isAnyEnabled(final DeviceModel... models) {
        return hasAny(models);
    }

    public boolean isAnyEnabledIn(final Set<DeviceModel> models) {
        return !Collections.disjoint(mdms, models);
    }

    /** Models present on the device but not active. */
    public Set<DeviceModel> getDormantMdms() {
        final Set<DeviceModel> dormant = EnumSet.noneOf(DeviceModel.class);
        dormant.addAll(activeOrDormantMdms);
        dormant.removeAll(mdms);
        return dormant;
    }

    /** True when detection found the device usable. */
    public boolean isValid() {
        return !isIncompatible();
    }

    public boolean hasAnyActiveOrDormant(final Set<DeviceModel> models) {
        return !Collections.disjoint(activeOrDormantMdms, models);
    }

    /** True when an Android Enterprise model (device owner, work profile, COPE) is active. */
    public boolean isAfwManaged() {
        for (final DeviceModel model : mdms) {
            if (model.isAfw()) {
                return true;
            }
        }
        return false;
    }

    /** True when the agent is the device owner of a fully managed or COPE device. */
    public boolean isAfwDeviceOwner() {
        return mdms.contains(DeviceModel.AFW_MANAGED_DEVICE) || mdms.contains(DeviceModel.AFW_COPE_MANAGED_DEVICE);
    }

    /** True when a vendor MDM, plugin or platform-signed API (anything but Android Enterprise) is active. */
    public boolean hasVendorMdm() {
        for (final DeviceModel model : mdms) {
            if (!model.isAfw() && model != DeviceModel.NONE && model != DeviceModel.INCOMPATIBLE) {
                return true;
            }
        }
        return false;
    }

    public int sdkVersion() {
        return sdkVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public boolean isPlatformSigned() {
        return platformSigned;
    }

    public boolean hasInjectionPermissions() {
        return injectionPermissions;
    }

    public boolean hasScreenCapture() {
        return screenCapture;
    }

    public boolean isRemoteControlEligible() {
        return remoteControlEligible;
    }

    public boolean isMediaProjectionSupported() {
        return mediaProjectionSupported;
    }

    public boolean isApi29MediaProjectionSupported() {
        return api29MediaProjectionSupported;
    }

    public boolean isAgentReinstallDisabled() {
        return agentReinstallDisabled;
    }

    public boolean isIncompatible() {
        return incompatibilityReason != null;
    }

    public StringKey getIncompatibilityReason() {
        return incompatibilityReason;
    }

    @Override
    public String toString() {
        return "ApiConfiguration{vendor=" + vendor
                + ", mdms=" + mdms
                + ", activeOrDormantMdms=" + activeOrDormantMdms
                + ", sdk=" + sdkVersion
                + ", platformSigned=" + platformSigned
                + ", injectionPermissions=" + injectionPermissions
                + ", screenCapture=" + screenCapture
                + ", remoteControlEligible=" + remoteControlEligible
                + ", incompatibilityReason=" + incompatibilityReason
                + '}';
    }

    public static class Builder {
        private Vendor vendor;
        private final Set<DeviceModel> mdms = EnumSet.noneOf(DeviceModel.class);
        private final Set<DeviceModel> activeOrDormantMdms = EnumSet.noneOf(DeviceModel.class);
        private final Set<Permission> permissions = EnumSet.noneOf(Permission.class);
        private int sdkVersion;
        private boolean platformSigned;
        private boolean injectionPermissions;
        private boolean screenCapture;
        private boolean remoteControlEligible;
        private boolean mediaProjectionSupported;
        private boolean api29MediaProjectionSupported;
        private boolean agentReinstallDisabled;
        private StringKey incompatibilityReason;

        public Builder setVendor(final Vendor vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder addMdms(final Set<DeviceModel> models) {
            mdms.addAll(models);
            return this;
        }

        public Builder addActiveOrDormantMdms(final Set<DeviceModel> models) {
            activeOrDormantMdms.addAll(models);
            return this;
        }

        public Builder addPermissions(final Set<Permission> granted) {
            permissions.addAll(granted);
            return this;
        }

        public Builder setSdkVersion(final int sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setPlatformSigned(final boolean platformSigned) {
            this.platformSigned = platformSigned;
            return this;
        }

        public Builder setInjectionPermissions(final boolean injectionPermissions) {
            this.injectionPermissions = injectionPermissions;
            return this;
        }

        public Builder setScreenCapture(final boolean screenCapture) {
            this.screenCapture = screenCapture;
            return this;
        }

        public Builder setRemoteControlEligible(final boolean remoteControlEligible) {
            this.remoteControlEligible = remoteControlEligible;
            return this;
        }

        public Builder setMediaProjectionSupported(final boolean supported, final boolean api29Supported) {
            this.mediaProjectionSupported = supported;
            this.api29MediaProjectionSupported = api29Supported;
            return this;
        }

        public Builder setAgentReinstallDisabled(final boolean agentReinstallDisabled) {
            this.agentReinstallDisabled = agentReinstallDisabled;
            return this;
        }

        public Builder setIncompatibilityReason(final StringKey incompatibilityReason) {
            this.incompatibilityReason = incompatibilityReason;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}
