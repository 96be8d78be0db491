/*
 * Contract a vendor MDM detector fulfils: whether device and provider are compatible, which MDM
 * models it detects or supports, and its vendor identity and info key. Most queries take whether
 * the provider is system-signed.
 */
package net.quaritor.mobicontrol.mdm.detection;

import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

public interface MdmSupportProvider {

    Set<DeviceModel> detectMdm(final boolean providerSystemSigned);

    Set<DeviceModel> supportedMdms(final boolean providerSystemSigned);

    StringKey getVendorInfo();

    Vendor getBrand();

    boolean isCompatible(final boolean providerSystemSigned);

    boolean isSystemSigned(final boolean providerSystemSigned);

    Set<DeviceModel> allSupportedMdms(final boolean providerSystemSigned);

}
