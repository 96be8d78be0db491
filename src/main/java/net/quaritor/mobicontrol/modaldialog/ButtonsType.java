/*
 * Lists the button sets a modal message box can use, each with a string id and a button count.
 * fromString maps an id such as "okcancel" to its constant and falls back to CUSTOM for anything
 * it does not recognise. BUTTON_ORDER gives each dialog result type a fixed position.
 */
package net.quaritor.mobicontrol.modaldialog;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.message.DialogResultType;

/**
 * Defines various types of available button sets in modal message box
 */
public enum ButtonsType {
    /**
     * CUSTOM carries -1 rather than a count, so callers cannot use its count as a number of
     * buttons.
     */
    OK("ok", 1), YES_NO("yesno", 2), OK_CANCEL("okcancel", 2), CUSTOM("custom", -1);

    /**
     * Positive maps to 0, negative to 1 and neutral to 2. The map is immutable and has only these
     * three keys.
     */
    public static final Map<DialogResultType, Integer> BUTTON_ORDER =
            ImmutableMap.of(
                    DialogResultType.POSITIVE_BUTTON_CLICKED, 0,
                    DialogResultType.NEGATIVE_BUTTON_CLICKED, 1,
                    DialogResultType.NEUTRAL_BUTTON_CLICKED, 2);
    private final String id;
    private final int numberOfButtons;

    private ButtonsType(String id, int number) {
        this.id = id;
        this.numberOfButtons = number;
    }

    public String getId() {
        return id;
    }

    public int getNumberOfButtons() {
        return numberOfButtons;
    }

    /**
     * The match is exact and case-sensitive: "yesno" gives YES_NO, while "YesNo", an unknown
     * string or null gives CUSTOM. A null name never throws, because it is only ever the argument
     * of equals.
     */
    public static ButtonsType fromString(String name) {
        for (ButtonsType type : values()) {
            if (type.id.equals(name)) {
                return type;
            }
        }
        return CUSTOM;
    }



}
