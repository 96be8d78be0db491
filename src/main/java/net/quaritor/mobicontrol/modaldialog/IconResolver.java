/*
 * Maps icon kinds to drawable resource ids through two fixed tables, one for alert dialogs and one
 * for message boxes, filled once in a static block. The class cannot be instantiated: it has only
 * static lookups, and its constructor throws. A kind missing from a table gives a null lookup,
 * which is passed to checkNotNull before being returned as an int.
 */
package net.quaritor.mobicontrol.modaldialog;

import java.util.EnumMap;

import net.quaritor.mobicontrol.util.Preconditions2;

public final class IconResolver {
    /**
     * Five entries: every kind except NONE.
     */
    private static final EnumMap<DialogIcon, Integer> alertIcons = new EnumMap<>(DialogIcon.class);
    /**
     * Four entries: TEXT_PROMPT and NONE have no message icon.
     */
    private static final EnumMap<DialogIcon, Integer> messageIcons = new EnumMap<>(DialogIcon.class);

    static {
        alertIcons.put(DialogIcon.INFORMATION, net.quaritor.mobicontrol.core.R.drawable.ic_alert_dialog_info);
        alertIcons.put(DialogIcon.EXCLAMATION, net.quaritor.mobicontrol.core.R.drawable.ic_alert_dialog_warning);
        alertIcons.put(DialogIcon.QUESTION, net.quaritor.mobicontrol.core.R.drawable.ic_alert_dialog_help);
        alertIcons.put(DialogIcon.ERROR, net.quaritor.mobicontrol.core.R.drawable.ic_alert_dialog_has_error);
        alertIcons.put(DialogIcon.TEXT_PROMPT, net.quaritor.mobicontrol.core.R.drawable.ic_alert_dialog_text_prompt);

        messageIcons.put(DialogIcon.INFORMATION, net.quaritor.mobicontrol.core.R.drawable.icon_android_message_info);
        messageIcons.put(DialogIcon.EXCLAMATION, net.quaritor.mobicontrol.core.R.drawable.icon_android_message_exclamation);
        messageIcons.put(DialogIcon.QUESTION, net.quaritor.mobicontrol.core.R.drawable.icon_android_message_question);
        messageIcons.put(DialogIcon.ERROR, net.quaritor.mobicontrol.core.R.drawable.icon_android_message_error);
    }

    private IconResolver() {
        throw new UnsupportedOperationException("This class should never be instantiated");
    }

    public static int getAlertIcon(DialogIcon type) {
        final Integer drawableId = alertIcons.get(type);
        // For an unmapped kind, such as NONE here, get returns null, and the check runs before the
        // unboxing return.
        Preconditions2.checkNotNull(drawableId);
        return drawableId;
    }

    public static int getMessageIcon(DialogIcon type) {
        final Integer drawableId = messageIcons.get(type);
        // getMessageIcon(TEXT_PROMPT) and getMessageIcon(NONE) both reach this check with null.
        Preconditions2.checkNotNull(drawableId);
        return drawableId;
    }
}
