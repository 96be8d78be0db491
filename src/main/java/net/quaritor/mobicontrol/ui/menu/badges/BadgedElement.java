package net.quaritor.mobicontrol.ui.menu.badges;

/**
 * Main-menu sections that show a count of new items.
 */
public enum BadgedElement {
    APP_CATALOG,
    CONTENT_LIBRARY
}
