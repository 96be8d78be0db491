/*
 * Script command "connect"; DeviceOwnerScriptCommand places that name first before forwarding its
 * parameters.
 */
package net.quaritor.mobicontrol.afw.cope.script.commands;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.cope.CopePluginManager;

public class ConnectCommand extends DeviceOwnerScriptCommand {
	public static final String NAME = "connect";

	@Inject
	ConnectCommand(CopePluginManager service) {
		super(NAME, service);
	}
}
