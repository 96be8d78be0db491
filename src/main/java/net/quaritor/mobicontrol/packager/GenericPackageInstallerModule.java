package net.quaritor.mobicontrol.packager;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * The package installer of every device the COPE managed-profile variant does not cover.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "package-installer")
public class GenericPackageInstallerModule extends BasePackageInstallerModule {
}
