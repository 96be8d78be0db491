package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.preferences.PrefsStore;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * Detector for a management API offered by the platform itself (the Android Enterprise API, GOOGLE).
 * Subclasses narrow {@link #isCompatible(boolean)} to the state they detect.
 */
public abstract class VendorMdmDetector implements MdmSupportProvider {

    protected final Context context;
    protected final ServerVersionStore serverVersionStore;
    protected final PrefsStore injectionPrefs;

    protected VendorMdmDetector(final Context context, final ServerVersionStore serverVersionStore,
                                final PrefsStore injectionPrefs) {
        this.context = context;
        this.serverVersionStore = serverVersionStore;
        this.injectionPrefs = injectionPrefs;
    }

    @Override
    public StringKey getVendorInfo() {
        return null;
    }

    @Override
    public Vendor getBrand() {
        return Vendor.GOOGLE;
    }

    @Override
    public boolean isCompatible(final boolean providerSystemSigned) {
        return true;
    }

    @Override
    public boolean isSystemSigned(final boolean providerSystemSigned) {
        return providerSystemSigned;
    }

    @Override
    public Set<DeviceModel> allSupportedMdms(final boolean providerSystemSigned) {
        return supportedMdms(providerSystemSigned);
    }
}
