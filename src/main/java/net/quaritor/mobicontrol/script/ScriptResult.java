/*
 * Immutable outcome of a script or command run: a result type plus a free-text description. The
 * constants cover the common types and use the enum name as their description. The stop and
 * success checks defer to the type's flags, and equality looks only at the type.
 */
package net.quaritor.mobicontrol.script;

import java.io.Serializable;

public class ScriptResult implements Serializable {

    /**
     * forType(FAILED) gives the description "FAILED", the enum name, since ScriptResultType does
     * not override toString.
     */
    public static final ScriptResult FAILED_RESULT = forType(ScriptResultType.FAILED);
    public static final ScriptResult OK_RESULT = forType(ScriptResultType.OK);
    public static final ScriptResult TERMINATED_RESULT = forType(ScriptResultType.TERMINATED);
    public static final ScriptResult ABORTED_RESULT = forType(ScriptResultType.ABORTED);
    public static final ScriptResult NOT_EXECUTABLE_RESULT = forType(ScriptResultType.NOT_EXECUTABLE);

    private final String description;
    private final ScriptResultType resultType;

    public ScriptResult(String resultDescription, ScriptResultType resultType) {
        this.description = resultDescription;
        this.resultType = resultType;
    }

    public static ScriptResult create(String message, ScriptResultType resultType) {
        return new ScriptResult(message, resultType);
    }

    public static ScriptResult forType(ScriptResultType resultType) {
        return new ScriptResult(resultType.toString(), resultType);
    }

    public String getDescription() {
        return description;
    }

    public boolean hasDescription() {
        // Only results built through the constructor or create with a null message lack a
        // description; forType always sets one.
        return description != null;
    }

    public boolean isStopExecution() {
        return resultType.isStopExecutionFlag();
    }

    public ScriptResultType getResultType() {
        return resultType;
    }

    @Override
    public String toString() {
        return "ScriptResult{" +
                "description='" + description + '\'' +
                ", resultType=" + resultType +
                '}';
    }

    public boolean isSuccessful() {
        return resultType.isSuccessfulFlag();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScriptResult result = (ScriptResult) o;

        // The description is ignored, so create("disk full", FAILED).equals(FAILED_RESULT) is
        // true. hashCode uses the same single field to stay consistent.
        return resultType == result.resultType;
    }

    @Override
    public int hashCode() {
        return resultType != null ? resultType.hashCode() : 0;
    }
}
