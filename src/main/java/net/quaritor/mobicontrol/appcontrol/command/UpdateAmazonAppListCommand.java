/*
 * Maintains the Amazon first-party app list held by AmazonFirstPartyAppPreference from script
 * arguments. execute rejects null or empty input and treats a single argument as a whole-list
 * action: reset the list, or list it. Two or more arguments go to updateList, which adds or
 * removes each package named after the option. promptList reads the stored set, joins it with
 * commas and sends it over the MessageBus as a custom message. Option words are matched
 * case-sensitively, and every unmatched path returns FAILED_RESULT.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Set;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.appcontrol.AmazonFirstPartyAppPreference;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;

/**
 * Script command that maintains the Amazon first-party app list.
 * <p>
 * Usage: {@code __updateamazonapp reset}, {@code __updateamazonapp list}
 * (sends the current list as a custom message), or
 * {@code __updateamazonapp add|remove <package> [<package> ...]}.
 */
public class UpdateAmazonAppListCommand implements ScriptCommand {
  protected static final String RESET = "reset";
  protected static final String LIST = "list";
  protected static final String ADD = "add";
  protected static final String REMOVE = "remove";

  private static final int OPTION_PARAM = 0;
  private static final int PACKAGE_NAME_PARAM = 1;
  /**
   * Exact argument count that selects the reset/list branch in execute.
   */
  private static final int NUM_OF_PARAMETERS_FOR_ACTIONS = 1;
  public static final String NAME = "__updateamazonapp";

  private final AmazonFirstPartyAppPreference amazonFirstPartyApp;
  private final MessageBus messageBus;
  private final Logger2 logger;

  @Inject
  UpdateAmazonAppListCommand(final AmazonFirstPartyAppPreference amazonFirstPartyApp,
                             final MessageBus messageBus,
                             Logger2 logger) {
    this.amazonFirstPartyApp = amazonFirstPartyApp;
    this.messageBus = messageBus;
    this.logger = logger;
  }

  @Override
  public ScriptResult execute(final String[] args) throws ScriptException {
    // The usage text is only logged when args is null or empty.
    String USAGE = String.format("%s [Option:%s/%s/%s/%s] [package list]", NAME, ADD, REMOVE, LIST, RESET);
    ScriptResult result = ScriptResult.FAILED_RESULT;
    if (args == null || args.length == 0) {
      logger.error("[UpdateAmazonAppListCommand][execute] wrong parameters, USAGE: %s", USAGE);
      return result;
    }
    // Arguments are logged only after the null check, since Arrays.asList would throw on a null
    // array.
    logger.debug("[UpdateAmazonAppListCommand][execute] %s %s", NAME, Joiner2.on(" ").join(Arrays.asList(args)));
    // With exactly one argument, only "reset" and "list" are recognized, case-sensitively. Any
    // other single word, including "add" or "remove" without packages, falls through and fails.
    // Two or more arguments go to updateList.
    if (args.length == NUM_OF_PARAMETERS_FOR_ACTIONS) {
      if (RESET.equals(args[OPTION_PARAM])) {
        amazonFirstPartyApp.reset();
        result = ScriptResult.OK_RESULT;
      } else if (LIST.equals(args[OPTION_PARAM])) {
        result = promptList();
      }
    } else {
      result = updateList(args);
    }
    return result;
  }

  private ScriptResult promptList() {
    ScriptResult result = ScriptResult.FAILED_RESULT;
    try {
      Set<String> amazonApps = amazonFirstPartyApp.read();
      // For a stored set {com.a, com.b} the message body is "com.a,com.b", in the set's iteration
      // order.
      String appList = Joiner2.on(",").join(amazonApps);
      messageBus.sendMessage(DsMessage.make(appList, MessageType.CUSTOM_MESSAGE));
      logger.debug("[UpdateAmazonAppListCommand] Amazon Apps= %s", appList);
      result = ScriptResult.OK_RESULT;
    } catch (MessageException e) {
      // Only MessageException is caught here, and the result stays FAILED_RESULT in that case.
      logger.error(e, "[UpdateAmazonAppListCommand] - failed sending activity message.");
    }
    return result;
  }

  private ScriptResult updateList(String[] args) {
    ScriptResult result = ScriptResult.FAILED_RESULT;
    // For {"add", "com.a", "com.b"} both packages are added in order and OK is returned. An
    // unmatched option word such as "ADD" changes nothing and fails.
    if (ADD.equals(args[OPTION_PARAM])) {
      for (int i = PACKAGE_NAME_PARAM; i < args.length; i++) {
        amazonFirstPartyApp.add(args[i]);
      }
      result = ScriptResult.OK_RESULT;
    } else if (REMOVE.equals(args[OPTION_PARAM])) {
      // This loop does not check whether a package was on the list before removing it, and it
      // returns OK regardless.
      for (int i = PACKAGE_NAME_PARAM; i < args.length; i++) {
        amazonFirstPartyApp.remove(args[i]);
      }
      result = ScriptResult.OK_RESULT;
    }
    return result;
  }
}
