/*
 * Script command that lists, blocks, unblocks or clears hardware keys through the Samsung Knox
 * KioskMode service. execute picks a mode from flags found anywhere in the argument list, parses
 * the numeric key codes that follow -keys, and calls KioskMode; listings and failures go to the
 * log and, as DsMessages, to the message bus. Usage help is only logged. Every path except an
 * empty argument array, an empty parsed key list or the unreached default mode returns OK, even
 * when KioskMode reports keys it could not change.
 */
package net.quaritor.mobicontrol.device;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.samsung.android.knox.kiosk.KioskMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocking kiosk keys.
 */
public class HardwareKeysCommand implements ScriptCommand {

    private static final Logger LOG = LoggerFactory.getLogger(HardwareKeysCommand.class);

    /**
     * Name printed in every usage line.
     */
    public static final String COMMAND_NAME = "hardwarekeys";

    /**
     * Flags are matched exactly in resolveMode, because List.contains is case-sensitive, but
     * ignoring case in parseKeys; so "-KEYS 24 /block" resolves to LIST, not BLOCK.
     */
    private static final String KEYS_FLAG = "-keys";
    private static final String BLOCK_FLAG = "/block";
    private static final String UNBLOCK_FLAG = "/unblock";
    private static final String RESET_FLAG = "/reset";
    private static final String DELIMITER = " ";
    private static final String MISSING_PARAMS_MESSAGE = "Not enough params";
    private static final String NO_VALID_KEYS_MESSAGE = "No valid hardware keys provided";
    private static final String WRONG_MODE_MESSAGE = "Wrong command key mode";

    private static final String BEGIN_MARKER = "- begin";
    private static final String END_MARKER = "- end";

    private static final String UNBLOCKING_LABEL = "unblocking";
    private static final String BLOCKING_LABEL = "blocking";
    private final StringRetriever stringProvider;
    private final KioskMode kioskMode;
    private final MessageBus messageSender;

    /**
     * LIST is the fallback whenever no recognised flag combination is present.
     */
    private enum CommandMode {
        LIST,
        BLOCK,
        UNBLOCK,
        RESET
    }

    /**
     * Create new instance for blocking kiosk keys.
     *
     * @param stringProvider {@link net.quaritor.mobicontrol.strings.StringRetriever} implementation
     * @param kioskMode      {@link KioskMode} service for Samsung Knox support
     * @param messageSender  message bus used to report results
     */
    @Inject
    public HardwareKeysCommand(
            final StringRetriever stringProvider,
            final KioskMode kioskMode,
            final MessageBus messageSender) {

        this.stringProvider = stringProvider;
        this.kioskMode = kioskMode;
        this.messageSender = messageSender;
    }

    /**
     * /reset wins over everything; /block and /unblock each also need -keys, and /block is tested
     * first, so both together give BLOCK. Example: ["-keys","24","/unblock","/reset"] gives RESET,
     * and ["24"] alone gives LIST.
     */
    private static CommandMode resolveMode(final Collection<String> arguments) {
        CommandMode mode = CommandMode.LIST;

        if (arguments.contains(RESET_FLAG)) {
            mode = CommandMode.RESET;
        } else if (arguments.contains(BLOCK_FLAG) && arguments.contains(KEYS_FLAG)) {
            mode = CommandMode.BLOCK;
        } else if (arguments.contains(UNBLOCK_FLAG) && arguments.contains(KEYS_FLAG)) {
            mode = CommandMode.UNBLOCK;
        }

        return mode;
    }

    // SUPPRESS CHECKSTYLE
    @SuppressWarnings({
            "PMD.NPathComplexity",
            "checkstyle:ExecutableStatementCount"
    })
    @Override
    public ScriptResult execute(final String[] args) throws ScriptException {
        ScriptResult result;
        // An empty array fails before any mode is resolved; any non-empty array, even of unknown
        // words, at least lists the blocked keys.
        if (args.length == 0) {
            return failWithUsage(MISSING_PARAMS_MESSAGE);
        } else {
            result = ScriptResult.OK_RESULT;
            final List<String> commandArguments = Arrays.asList(args);
            final CommandMode mode = resolveMode(commandArguments);

            switch (mode) {
                case LIST:
                    // LIST and RESET both start from the current blocked set as KioskMode returns
                    // it, which may be null; both helpers test for null.
                    showBlockedKeys(kioskMode.getAllBlockedHardwareKeys());
                    break;

                case RESET:
                    resetBlockedKeys(kioskMode.getAllBlockedHardwareKeys());
                    break;

                // BLOCK and UNBLOCK share the same handling on the same list of keys
                case BLOCK:
                case UNBLOCK:
                    // false comes back only when no key code could be parsed; keys KioskMode fails
                    // to change still leave the result OK.
                    if (!blockOrUnblockKeys(commandArguments, mode)) {
                        result = failWithUsage(NO_VALID_KEYS_MESSAGE);
                    }
                    break;

                // Not reached with the four modes resolveMode can return.
                default:
                    result = failWithUsage(WRONG_MODE_MESSAGE);
                    break;
            }
        }

        return result;
    }

    /**
     * Logs the error and the usage text and returns FAILED_RESULT; nothing is sent over the
     * message bus.
     */
    private static ScriptResult failWithUsage(final String error) {
        LOG.error("Failed to execute command - {}!", error);
        printUsage();
        return ScriptResult.FAILED_RESULT;
    }

    private static void printUsage() {
        LOG.info("Usage for command: {}", COMMAND_NAME);
        LOG.info("\tFor blocking Hw keys: {} -keys <space delimited keys> {}", COMMAND_NAME, BLOCK_FLAG);
        LOG.info("\tFor unblocking Hw keys: {} -keys <space delimited keys> {}", COMMAND_NAME, UNBLOCK_FLAG);
        LOG.info("\tFor reset of blocked Hw keys: {} {}", COMMAND_NAME, RESET_FLAG);
        LOG.info("\tFor peeking into list of blocked Hw keys: {} -keys", COMMAND_NAME);
        LOG.info("\t\tExample: To block Vol up, down: {} -keys 24 23 {}", COMMAND_NAME, BLOCK_FLAG);
    }

    /**
     * Returns false only for an empty parsed key list. Otherwise it passes the whole list to
     * allowHardwareKeys with true for unblock and false for block, treats the returned list as the
     * keys handled, and reports the rest. Example: keys [24, 25] with returned [24] gives
     * failedKeys [25] and a DEVICE_ERROR message ending in "[25]". The method returns true whether
     * or not some keys failed.
     */
    private boolean blockOrUnblockKeys(final Iterable<String> arguments, final CommandMode mode) {
        LOG.debug(BEGIN_MARKER);

        final List<Integer> keys = parseKeys(arguments);
        if (keys.isEmpty()) {
            // The label only picks the wording of the log line.
            final String modeText = mode == CommandMode.BLOCK ? BLOCKING_LABEL : UNBLOCKING_LABEL;
            LOG.error("Failed {} keys - No valid keys available!", modeText);
            LOG.debug(END_MARKER);
            return false;
        }

        final boolean isUnblocking = mode == CommandMode.UNBLOCK;
        final List<Integer> blockedKeys = kioskMode.allowHardwareKeys(keys, isUnblocking);

        // Starts as every requested key; when KioskMode returns null nothing is removed, so all
        // keys are reported as failed.
        final List<Integer> failedKeys = new ArrayList<>(keys);
        if (blockedKeys != null) {
            failedKeys.removeAll(blockedKeys);
        }

        if (!failedKeys.isEmpty()) {
            final StringBuilder builder = new StringBuilder();
            // The variable holds the looked-up message text, not a key; the text differs by mode.
            final String messageKey = mode == CommandMode.UNBLOCK ? stringProvider.get(StringKey.KIOSK_UNBLOCKED_KEYS_FAILURE) :
                    stringProvider.get(StringKey.KIOSK_BLOCKED_KEYS_FAILURE);

            // List.toString supplies the bracketed form, e.g. "<failure text> [25, 26]".
            builder.append(messageKey).append(DELIMITER).append(failedKeys);
            LOG.info("{}", builder);
            messageSender.send(DsMessage.make(builder.toString(), MessageType.DEVICE_ERROR));
        }

        LOG.debug(END_MARKER);

        return true;
    }

    /**
     * Collects integers after the first -keys, in any case, and stops at the first /block or
     * /unblock; words before -keys are skipped. A non-numeric word ends parsing, because the catch
     * sits outside the loop: codes read so far are kept and later ones are dropped. Example:
     * ["-keys","24","x","25","/block"] gives [24].
     */
    private static List<Integer> parseKeys(final Iterable<String> keys) {
        final List<Integer> module = new ArrayList<>();
        boolean isKeyFlag = false;
        try {
            for (final String key : keys) {
                if (KEYS_FLAG.equalsIgnoreCase(key)) {
                    isKeyFlag = true;
                } else if (BLOCK_FLAG.equalsIgnoreCase(key) || UNBLOCK_FLAG.equalsIgnoreCase(key)) {
                    break;
                } else if (isKeyFlag) {
                    module.add(Integer.valueOf(key));
                }
            }
        } catch (NumberFormatException e) {
            LOG.warn("Incorrect integer format.", e);
        } catch (Exception e) {
            LOG.error("Unexpected error occurred.", e);
        }
        return module;
    }

    /**
     * Joins codes with commas, e.g. [24, 25] gives "24,25"; null or empty gives an empty string.
     * The same formatted text is both logged and sent as a CUSTOM_MESSAGE.
     */
    private void showBlockedKeys(final List<Integer> keys) {
        LOG.debug(BEGIN_MARKER);

        final String blockedKeys;

        if (keys != null && !keys.isEmpty()) {
            blockedKeys = Joiner2.on(",").join(Lists.transform(keys, new Function<Integer, String>() {
                @SuppressWarnings("checkstyle:superclone")
                @Override
                public String apply(final Integer key) {
                    return String.valueOf(key);
                }
            }));
        } else {
            blockedKeys = "";
        }

        LOG.info(stringProvider.get(StringKey.KIOSK_BLOCKED_KEYS, blockedKeys));
        messageSender.send(DsMessage.make(stringProvider.get(StringKey.KIOSK_BLOCKED_KEYS, blockedKeys), MessageType.CUSTOM_MESSAGE));

        LOG.debug(END_MARKER);
    }

    /**
     * Unblocks every currently blocked key in one call and judges success by count alone: a null
     * result, or one of a different size, sends a generic DEVICE_ERROR without key codes. Null or
     * empty input only logs the markers.
     */
    private void resetBlockedKeys(final List<Integer> keys) {
        LOG.debug(BEGIN_MARKER);

        if (keys != null && !keys.isEmpty()) {
            final List<Integer> unblockedKeys = kioskMode.allowHardwareKeys(keys, true);

            if (unblockedKeys == null || unblockedKeys.size() != keys.size()) {
                LOG.info(stringProvider.get(StringKey.KIOSK_UNBLOCKED_KEYS_FAILURE));
                messageSender.send(DsMessage.make(
                        stringProvider.get(StringKey.KIOSK_UNBLOCKED_KEYS_FAILURE), MessageType.DEVICE_ERROR));
            }
        }

        LOG.debug(END_MARKER);
    }
}
