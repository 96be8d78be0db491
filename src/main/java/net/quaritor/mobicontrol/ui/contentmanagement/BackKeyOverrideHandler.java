package net.quaritor.mobicontrol.ui.contentmanagement;

/**
 * A section fragment that handles the back key itself.
 */
public interface BackKeyOverrideHandler {
    /**
     * @return true when the key was handled.
     */
    boolean handleBackKey();
}
