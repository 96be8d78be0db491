package net.quaritor.mobicontrol.afw.certified;

import net.quaritor.comm.connection.AndroidWorkAccountType;

/**
 * Picks the account handler of an Android for Work account type.
 */
public interface AccountStrategy {
    AccountHandler selectHandler(AndroidWorkAccountType accountType);
}
