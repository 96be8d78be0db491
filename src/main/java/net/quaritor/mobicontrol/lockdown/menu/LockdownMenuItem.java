package net.quaritor.mobicontrol.lockdown.menu;

/**
 * An entry of the kiosk's menu; a status-bar notification shown in the kiosk carries the entry it
 * is listed under.
 */
public class LockdownMenuItem {
}
