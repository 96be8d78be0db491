/*
 * Lists the modal message box icons, each with a numeric id. Lookups work both by constant name,
 * through EnumUtils, and by id, and an unknown id falls back to INFORMATION.
 */
package net.quaritor.mobicontrol.modaldialog;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

/**
 * Android implementation of modal message box icon configuration
 */
public enum DialogIcon {
    INFORMATION(1), EXCLAMATION(3), QUESTION(4), ERROR(5), NONE(6), TEXT_PROMPT(7);

    private final int iconId;

    DialogIcon(int iconId) {
        this.iconId = iconId;
    }

    public int getId() {
        return iconId;
    }

    public static Optional<DialogIcon> forName(String name) {
        return EnumUtils.fromName(DialogIcon.class,name);
    }

    /**
     * This is a linear scan over the constants. An id with no match, such as 2 or 0, returns
     * INFORMATION rather than null.
     */
    public static DialogIcon fromId(int id) {
        for (DialogIcon type: DialogIcon.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return INFORMATION;
    }
}
