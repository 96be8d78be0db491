/*
 * Handles a never-block-list script command. execute lowercases the first argument and dispatches
 * "add" to add, which puts one package on the user never-block list through NeverBlockListManager,
 * or "clear" to clear, which empties that list. Both helpers log and return OK on success, and
 * every validation failure returns FAILED_RESULT rather than throwing.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.mobicontrol.appcontrol.NeverBlockListManager;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Script command for adding packages to, or clearing, the user never-block list.
 */
public class NeverBlockListCommand implements ScriptCommand {
  public static final String NAME = "never_block_list";
  /**
   * add needs more arguments than this count. args[0] is the subcommand, so {"add", "com.x"}
   * (length 2) passes and {"add"} fails.
   */
  private static final int MIN_ADD_ARGUMENTS = 1;

  private final NeverBlockListManager neverBlockListManager;
  private final Logger2 logger;

  @Inject
  public NeverBlockListCommand(final NeverBlockListManager manager, final Logger2 logger) {
    neverBlockListManager = manager;
    this.logger = logger;
  }

  @Override
  public ScriptResult execute(final String[] args) throws ScriptException {
    if (args.length == 0) {
      logger.error("[NeverBlockListCommand][execute] No command is given");
      return ScriptResult.FAILED_RESULT;
    }

    // Locale.ENGLISH keeps the match stable on devices whose default locale changes case mapping,
    // so "ADD" and "Add" both dispatch to add.
    final String strCmd = args[0].toLowerCase(Locale.ENGLISH);
    ScriptResult retVal = ScriptResult.FAILED_RESULT;

    if ("add".equals(strCmd)) {
      retVal = add(args);
    } else if ("clear".equals(strCmd)) {
      retVal = clear();
    } else {
      logger.error("[NeverBlockListCommand][execute] Unknown command: %s", strCmd);
    }

    return retVal;
  }

  public ScriptResult add(final String[] args) throws ScriptException {
    if (args.length <= MIN_ADD_ARGUMENTS) {
      logger.error("[NeverBlockListCommand][add] Invalid number of parameters");
      return ScriptResult.FAILED_RESULT;
    }

    // Only args[1] is used; any further packages in args are ignored.
    final String packageName = args[1];
    if (StringUtils2.isEmpty(packageName)) {
      logger.error("[NeverBlockListCommand][add] Invalid package name");
      return ScriptResult.FAILED_RESULT;
    }

    neverBlockListManager.addUserNeverBlockList(packageName);
    logger.info("[NeverBlockListCommand][add] package %s added", packageName);
    return ScriptResult.OK_RESULT;
  }

  public ScriptResult clear() throws ScriptException {
    neverBlockListManager.clearUserNeverBlockList();
    logger.info("[NeverBlockListCommand][clear] clear done");
    return ScriptResult.OK_RESULT;
  }
}
