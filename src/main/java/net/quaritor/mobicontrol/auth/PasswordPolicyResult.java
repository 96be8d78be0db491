/*
 * Immutable outcome of a password check: success carries no reason, while failure carries a string
 * key and format arguments that are resolved only when getPasswordFailedReason is given a
 * StringRetriever.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

public final class PasswordPolicyResult {

    private final boolean satisfactory;
    private final StringKey reasonId;
    private final Object[] reasonArgs;

    private PasswordPolicyResult(boolean satisfactory, StringKey reasonId, Object... reasonArgs) {
        this.satisfactory = satisfactory;
        this.reasonId = reasonId;
        this.reasonArgs = reasonArgs;
    }

    public static PasswordPolicyResult getSuccess() {
        // The cast passes null as the varargs array itself, rather than wrapping it into a
        // one-element array holding null.
        return new PasswordPolicyResult(true, null, (Object[]) null);
    }

    public static PasswordPolicyResult getFailure(StringKey reasonId, Object... reasonArgs) {
        return new PasswordPolicyResult(false, reasonId, reasonArgs);
    }

    public boolean isSatisfactory() {
        return satisfactory;
    }

    public String getPasswordFailedReason(final StringRetriever stringRetriever) {
        // Success results have a null key, so they give an empty string without calling the
        // retriever; a failure built with a null key does the same.
        if (reasonId == null) {
            return "";
        }

        return stringRetriever.getString(reasonId, reasonArgs);
    }
}
