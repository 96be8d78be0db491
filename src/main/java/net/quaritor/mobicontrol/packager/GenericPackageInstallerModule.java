package net.quaritor.mobicontrol.packager;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The package installer of every device the COPE managed-profile variant does not cover.
 */
@ModuleName(value = "package-installer")
public class GenericPackageInstallerModule extends BasePackageInstallerModule {
}
