package net.quaritor.mobicontrol.enterprise.exception;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * The device's email account service refused an operation.
 */
public class EnterpriseEmailException extends MobiControlException {

    public EnterpriseEmailException(final String message) {
        super(message);
    }
}
