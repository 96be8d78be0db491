/*
 * Three display modes, each pairing whether a pending action is immediate with whether its item is
 * displayed; only DISPLAY_ITEM sets both flags.
 */
package net.quaritor.mobicontrol.pendingaction;

public enum DisplayMode {
    NOT_IMMEDIATE(false,false),
    DISPLAY_PANEL(true,false),
    DISPLAY_ITEM(true,true);

    private final boolean isImmediate;
    private final boolean displayItem;

    DisplayMode(boolean isImmediate, boolean displayItem) {
        this.isImmediate = isImmediate;
        this.displayItem = displayItem;
    }

    public boolean isImmediate() {
        return isImmediate;
    }

    public boolean shouldDisplayItem() {
        return displayItem;
    }
}
