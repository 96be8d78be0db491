package net.quaritor.mobicontrol.alert.item;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A device value an alert rule can watch, read as text.
 */
public interface AlertItem {

    String getAlertValue() throws MobiControlException;
}
