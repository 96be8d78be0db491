/*
 * Adds or removes any user restriction on the admin component. For example, the arguments "add"
 * and "no_sms" call addUserRestriction(admin, "no_sms"). It runs only on debug agents and needs
 * the action first and the restriction key second, with the key passed to DevicePolicyManager as
 * given. Every failure path, including runtime errors from DevicePolicyManager, ends in
 * FAILED_RESULT rather than an exception.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.util.ContextBinding;

public class UserRestrictionCommand implements ScriptCommand {
    public static final String RESTRICTION_KEY_PREFIX = "__afw_user_restriction";

    /**
     * The three MODE constants serve as the minimum argument count and as argument indexes.
     */
    private static final int MODE_TWO = 2;
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;

    private static final String ADD_ACTION = "add";
    private static final String REMOVE_ACTION = "remove";

    private final ComponentName adminName;
    private final ContextBinding contextBinding;
    private final DevicePolicyManager devicePolicyManager;
    private final Logger2 log;

    @Inject
    public UserRestrictionCommand(@Admin ComponentName adminName, ContextBinding contextBinding, DevicePolicyManager devicePolicyManager, Logger2 log) {
        this.adminName = adminName;
        this.contextBinding = contextBinding;
        this.devicePolicyManager = devicePolicyManager;
        this.log = log;
    }

    @Override
    public ScriptResult execute(String[] params) throws ScriptException {

        // Non-debug agents are refused before any argument is looked at.
        if(!contextBinding.isDebugAgent()) {
            log.error("[AfwUserRestrictionCommand][execute] Command only supported for debug agents");
            return ScriptResult.FAILED_RESULT;
        }

        // Fewer than two arguments fail; a third or later argument is ignored.
        if (params.length < MODE_TWO) {
            log.error("[AfwUserRestrictionCommand][execute] insufficient arguments: %d", params.length);
            return ScriptResult.FAILED_RESULT;
        }

        // Stays FAILED_RESULT unless a known action succeeds.
        ScriptResult result = ScriptResult.FAILED_RESULT;

        // Action matching is case-sensitive, so "Add" falls to the error branch.
        if (ADD_ACTION.equals(params[MODE_ZERO])) {
            result = addRestriction(params[MODE_ONE]);
        } else if (REMOVE_ACTION.equals(params[MODE_ZERO])) {
            result = removeRestriction(params[MODE_ONE]);
        } else {
            log.error("[AfwUserRestrictionCommand][execute] argument must be 'add' or 'remove'");
        }

        return result;
    }

    private ScriptResult addRestriction(String key) {
        try {
            // Runtime errors, such as a SecurityException when the component is not the owner
            // allowed to set restrictions, are caught and turned into FAILED_RESULT.
            devicePolicyManager.addUserRestriction(adminName, key);
        } catch (RuntimeException e) {
            log.error(e, "[AfwUserRestrictionCommand][addUserRestriction] Failed to add user restriction, key: %s", key);
            return ScriptResult.FAILED_RESULT;
        }

        return ScriptResult.OK_RESULT;
    }

    private ScriptResult removeRestriction(String key) {
        try {
            // Same handling as addRestriction, but clears the restriction instead.
            devicePolicyManager.clearUserRestriction(adminName, key);
        } catch (RuntimeException e) {
            log.error(e, "[AfwUserRestrictionCommand][removeUserRestriction] Failed to remove user restriction, key: %s", key);
            return ScriptResult.FAILED_RESULT;
        }

        return ScriptResult.OK_RESULT;
    }

}
