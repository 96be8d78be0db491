/*
 * Script command "log", forwarded by DeviceOwnerScriptCommand with the name as the first element.
 */
package net.quaritor.mobicontrol.afw.cope.script.commands;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.cope.CopePluginManager;

public class LogCommand extends DeviceOwnerScriptCommand {
	public static final String NAME = "log";

	@Inject
	LogCommand(CopePluginManager service) {
		super(NAME, service);
	}
}
