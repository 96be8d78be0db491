/*
 * Script command that passes its arguments unchanged to CopeService.executeScripts. It returns OK
 * once the service accepts them, and FAILED for an empty argument array or when the service throws
 * a ScriptException.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommandMarker;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ScriptCommandMarker
public class InsideAgentScriptCommand implements ScriptCommand {

  public static final String insideAgentKey = "insideagent";
  private static final Logger logger = LoggerFactory.getLogger(InsideAgentScriptCommand.class);
  private final CopeService agentService;

  @Inject
  public InsideAgentScriptCommand(final CopeService agentService) {
    this.agentService = agentService;
  }

  @Override
  public ScriptResult execute(String[] arguments) {
    // An empty array is rejected before any logging or service call; a null array would throw a
    // NullPointerException here.
    if (arguments.length == 0) {
      logger.error("Missing arguments for script command");
      return ScriptResult.FAILED_RESULT;
    }

    logger.debug("Script command for inside agent: {}", Arrays.toString(arguments));

    try {
      agentService.executeScripts(arguments);
      return ScriptResult.OK_RESULT;
    } catch (ScriptException e) {
      // The failure is logged only at debug level; callers see just FAILED_RESULT.
      logger.debug("Failed to send script command to COPE agent", e);
      return ScriptResult.FAILED_RESULT;
    }
  }
}
