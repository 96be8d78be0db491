/*
 * Starts an enterprise account reset and reports whether the request was accepted.
 */
package net.quaritor.mobicontrol.afw.certified;

import net.quaritor.comm.connection.AndroidWorkAccountType;

public interface EnterpriseAccountResetter {
    boolean resetAccount(String url, AndroidWorkAccountType accountType);
}
