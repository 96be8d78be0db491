/*
 * Detects the LG MDM model from the version of the LG enterprise plugin. detectMdm reads and
 * parses the version only when the stored packageInfo passes both the base class's isLgPackage
 * check and an exact match on the plugin's package name; otherwise it reports NONE. supportedMdms
 * always reads the version. Any failure to read or parse also ends in NONE.
 */
package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.common.base.Optional;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.plugin.version.exceptions.PluginVersionException;
import net.quaritor.mobicontrol.plugin.version.reader.PluginVersionReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SotiLgProvider extends BaseMdmDetector {

    private static final Logger LOG = LoggerFactory.getLogger(SotiLgProvider.class);

    private static final String LG_PACKAGE = "net.quaritor.mobicontrol.enterprise.lg";

    private final PluginVersionReader versionReader;

    public SotiLgProvider(final Context context) {
        super(context, Vendor.LG);
        versionReader = new PluginVersionReader(context);
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean systemSigned) {
        if (isLgPackage(packageInfo)) {
            return EnumSet.of(readVersionMdm());
        }
        return EnumSet.of(DeviceModel.NONE);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean systemSigned) {
        // Not gated on the package check. If the version cannot be read, this lists what NONE
        // supports.
        return readVersionMdm().listSupportedMdms();
    }

    @Override
    protected boolean isLgPackage(final PackageInfo info) {
        // Both checks must pass, and the name comparison is exact and case-sensitive.
        return super.isLgPackage(info) && LG_PACKAGE.equals(info.packageName);
    }

    private DeviceModel readVersionMdm() {
        final LgVersionParser versionParser;
        try {
            String version = versionReader.readVersion();
            versionParser = new LgVersionParser();
            final Optional<DeviceModel> mdmVersion = versionParser.parseMdm(version);
            if (mdmVersion.isPresent()) {
                return mdmVersion.get();
            }
        } catch (PluginVersionException pluginVersionException) {
            LOG.error("Unable to get version string from soti plugin", pluginVersionException);
        } catch (Throwable throwable) {
            LOG.error("Unable to get version string from soti plugin", throwable);
        }
        return DeviceModel.NONE;
    }

}
