/*
 * Forwards a named script command and its parameters to the CopePluginManager as one string array,
 * then reports OK. Subclasses only fix the command name.
 */
package net.quaritor.mobicontrol.afw.cope.script.commands;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.cope.CopePluginManager;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceOwnerScriptCommand implements ScriptCommand {

	private static final Logger LOG = LoggerFactory.getLogger(DeviceOwnerScriptCommand.class);

	private final CopePluginManager service;
	private final String commandName;

	@Inject
	DeviceOwnerScriptCommand(String commandName, CopePluginManager service) {
		this.commandName = commandName;
		this.service = service;
	}

	/**
	 * Builds the array as the command name followed by the parameters; for example, "log" with
	 * {"a","b"} becomes {"log","a","b"}. Returns OK_RESULT whenever deletePlugins returns without
	 * throwing.
	 */
	@Override
	public ScriptResult execute(String[] params) {
		final List<String> arguments = new ArrayList<>();
		arguments.add(commandName);
		arguments.addAll(Arrays.asList(params));
		LOG.error("Sending request script command {} to DO", commandName);
		service.deletePlugins(arguments.toArray(new String[arguments.size()]));

		return ScriptResult.OK_RESULT;
	}
}
