package net.quaritor.mobiscan.ui.menu;

import android.app.Activity;

import net.quaritor.mobicontrol.common.kickoff.ui.KickoffEventLogMenu;

/**
 * The event-log popup menu of the camera screen, kept with the orientation it is shown for.
 */
public class CameraPopupMenu extends KickoffEventLogMenu {
    private int orientation;

    public CameraPopupMenu(final Activity activity) {
        createMenu(activity);
    }

    public void togglePopupMenu() {
        toggleMenu();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }
}
