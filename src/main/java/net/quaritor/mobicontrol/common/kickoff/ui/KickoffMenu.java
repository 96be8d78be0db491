package net.quaritor.mobicontrol.common.kickoff.ui;

/**
 * Popup menu of the kickoff screen: the menu key and a long press on back toggle it, and choosing
 * its entry closes it into the event log.
 */
public abstract class KickoffMenu {

    public void handleMenuKey() {
        toggleMenu();
    }

    public void handleBackLongPress() {
        toggleMenu();
    }

    /**
     * The menu's entry was chosen.
     */
    protected void hideMenu() {
        startEventLog();
    }

    protected abstract void startEventLog();

    protected abstract void toggleMenu();
}
