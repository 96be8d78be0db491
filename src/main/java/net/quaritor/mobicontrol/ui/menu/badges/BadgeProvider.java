package net.quaritor.mobicontrol.ui.menu.badges;

/**
 * Source of the count shown on a section's badge.
 */
public interface BadgeProvider {
    int getBadgeValue();
}
