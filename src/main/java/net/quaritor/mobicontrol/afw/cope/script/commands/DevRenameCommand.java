/*
 * Script command "devrename"; DeviceOwnerScriptCommand prepends that name to its parameters before
 * forwarding them.
 */
package net.quaritor.mobicontrol.afw.cope.script.commands;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.cope.CopePluginManager;

public class DevRenameCommand extends DeviceOwnerScriptCommand {
	public static final String NAME = "devrename";

	@Inject
	DevRenameCommand(CopePluginManager service) {
		super(NAME, service);
	}
}
