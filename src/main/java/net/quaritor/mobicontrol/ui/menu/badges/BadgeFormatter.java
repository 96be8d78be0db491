package net.quaritor.mobicontrol.ui.menu.badges;

/**
 * Text of a badge: counts over 99 show as "99+".
 */
public class BadgeFormatter {
    private static final int MAX_SHOWN = 99;

    public String formatBadgeValue(final int value) {
        return value > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(value);
    }
}
