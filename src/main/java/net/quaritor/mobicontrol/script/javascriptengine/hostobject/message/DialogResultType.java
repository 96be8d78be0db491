package net.quaritor.mobicontrol.script.javascriptengine.hostobject.message;

/**
 * How a message box shown to the user ended.
 */
public enum DialogResultType {
    POSITIVE_BUTTON_CLICKED,
    NEGATIVE_BUTTON_CLICKED,
    NEUTRAL_BUTTON_CLICKED,
    DIALOG_DISMISSED,
    DIALOG_DECISION_TIMED_OUT,
    RESULT_UNKNOWN
}
