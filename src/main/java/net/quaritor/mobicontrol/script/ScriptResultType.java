package net.quaritor.mobicontrol.script;

/**
 * Outcome kinds for a script run, each carrying whether execution should stop and whether it
 * counts as success. OK is the only successful kind; TERMINATED and ABORTED are the only ones that
 * stop execution.
 */
public enum ScriptResultType {
    OK(false, true),
    FAILED(false, false),
    TERMINATED(true, false),
    ABORTED(true, false),
    NOT_SUPPORTED(false, false),
    NOT_EXECUTABLE(false, false);


    private final boolean stopExecutionFlag;
    private final boolean successfulFlag;

    private ScriptResultType(boolean stopExecutionFlag, boolean successfulFlag) {
        this.stopExecutionFlag = stopExecutionFlag;
        this.successfulFlag = successfulFlag;
    }

    public boolean isSuccessfulFlag() {
        return successfulFlag;
    }

    public boolean isStopExecutionFlag() {
        return stopExecutionFlag;
    }
}
