/*
 * Detects the Panasonic MDM model, either from the version of an installed plugin or from the
 * device's SDK level. detectMdm reads the plugin version only when the base class's isLgPackage
 * accepts the stored packageInfo, and otherwise maps the SDK level. supportedMdms always tries the
 * plugin version first. A failed read or an unparsed version falls back to the SDK mapping.
 */
package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.os.Build;

import com.google.common.base.Optional;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.device.DeviceVersionMapper;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.plugin.version.exceptions.PluginVersionException;
import net.quaritor.mobicontrol.plugin.version.reader.PluginVersionReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanasonicDetector extends BaseMdmDetector {

    private static final Logger LOG = LoggerFactory.getLogger(PanasonicDetector.class);

    private final PluginVersionReader versionReader;

    public PanasonicDetector(final Context context) {
        super(context, Vendor.PANASONIC);
        versionReader = new PluginVersionReader(context);
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        if (isLgPackage(packageInfo)) {
            return EnumSet.of(readVersionMdm());
        }
        return EnumSet.of(deviceSdkMdm());
    }

    private static DeviceModel deviceSdkMdm() {
        // Maps Build.VERSION.SDK_INT through DeviceVersionMapper to its associated model.
        return DeviceVersionMapper.fromSdkVersion(Build.VERSION.SDK_INT).getMdmAssociation();
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        // Unlike detectMdm, this is not gated on the package check.
        return readVersionMdm().listSupportedMdms();
    }

    private DeviceModel readVersionMdm() {
        final PanasonicVersionParser versionParser;
        try {
            String version = versionReader.readVersion();
            versionParser = new PanasonicVersionParser();
            final Optional<DeviceModel> mdmVersion = versionParser.parseMdm(version);
            if (mdmVersion.isPresent()) {
                return mdmVersion.get();
            }
        } catch (PluginVersionException pluginVersionException) {
            // A missing version is logged and then treated like an unparsed one: both reach the
            // SDK fallback below.
            LOG.error("Panasonic Jar version not found", pluginVersionException);
        }

        return deviceSdkMdm();
    }
}
