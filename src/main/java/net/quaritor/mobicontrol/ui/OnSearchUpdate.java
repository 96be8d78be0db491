package net.quaritor.mobicontrol.ui;

/**
 * Listener of the title bar's search field.
 */
public interface OnSearchUpdate {
    void searchStarted();

    void searchClosed();

    void searchTextUpdated(String searchText);
}
