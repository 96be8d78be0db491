/*
 * Script command resetenterpriseaccount with two arguments: a URL and a numeric account type. Each
 * argument is found through a static EnumMap from ArgumentKey to its position. The type is parsed
 * with AndroidWorkAccountType.fromInt, and both values go to the injected
 * EnterpriseAccountResetter. Its boolean becomes OK_RESULT or FAILED_RESULT.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import java.util.EnumMap;

import net.quaritor.comm.connection.AndroidWorkAccountType;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetEnterpriseAccountCommand implements ScriptCommand {
    public static final String COMMAND_NAME = "resetenterpriseaccount";

    /**
     * Both argument positions, 0 and 1, are below this count, so the check in execute covers both
     * lookups.
     */
    private static final int MIN_ARGUMENTS = 2;
    private static final int URL_INDEX = 0;
    private static final int ACCOUNT_TYPE_INDEX = 1;

    private static final Logger log = LoggerFactory.getLogger(ResetEnterpriseAccountCommand.class);
    /**
     * Maps each ArgumentKey to its position in args. It is filled once by the static block below.
     */
    private static final EnumMap<ArgumentKey, Integer> argumentIndices = new EnumMap<ArgumentKey, Integer>(ArgumentKey.class);

    enum ArgumentKey {
        URL,
        ACCOUNT_TYPE
    }

    static {
        argumentIndices.put(ArgumentKey.URL, URL_INDEX);
        argumentIndices.put(ArgumentKey.ACCOUNT_TYPE, ACCOUNT_TYPE_INDEX);
    }

    private final EnterpriseAccountResetter resetter;

    @Inject
    public ResetEnterpriseAccountCommand(EnterpriseAccountResetter resetter) {
        this.resetter = resetter;
    }

    @Override
    public ScriptResult execute(String[] args) {
        // Fewer than two arguments fails here. After this check getArgument in execute always
        // finds its argument.
        if (args.length < MIN_ARGUMENTS) {
            log.error("Arguments length is not proper");
            return ScriptResult.FAILED_RESULT;
        }

        // For args {url, "1"} the type becomes fromInt(1). A non-numeric type such as "abc" makes
        // the command fail.
        AndroidWorkAccountType accountType;
        try {
            accountType = AndroidWorkAccountType.fromInt(Integer.parseInt(getArgument(args, ArgumentKey.ACCOUNT_TYPE)));
        } catch (NumberFormatException e) {
            log.error("Account type is not a number", e);
            return ScriptResult.FAILED_RESULT;
        }
        // The URL is normalized but not validated here. A false result from the resetter becomes
        // FAILED_RESULT.
        return resetter.resetAccount(getArgument(args, ArgumentKey.URL), accountType) ? ScriptResult.OK_RESULT : ScriptResult.FAILED_RESULT;
    }

    /**
     * Returns an empty string when args is null or too short for the key's position. Otherwise it
     * returns the normalized argument. For example, ACCOUNT_TYPE with only {url} gives an empty
     * string.
     */
    static String getArgument(String[] args, ArgumentKey key) {
        if (!hasArgument(args, key)) {
            return "";
        }
        return StringUtils2.normalize(args[getArgumentIndex(key)]);
    }

    /**
     * Position 1 needs at least two elements, so length must be greater than the index.
     */
    private static boolean hasArgument(String[] args, ArgumentKey key) {
        return args != null && args.length > argumentIndices.get(key);
    }

    static int getArgumentIndex(ArgumentKey key) {
        return argumentIndices.get(key);
    }
}
