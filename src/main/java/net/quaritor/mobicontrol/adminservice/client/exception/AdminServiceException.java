/*
 * Wraps a lower-level failure, such as a RemoteException, as the cause handed to BaseException.
 */
package net.quaritor.mobicontrol.adminservice.client.exception;

import net.quaritor.mobicontrol.exception.BaseException;

public class AdminServiceException extends BaseException {
    public AdminServiceException(Throwable e) {
        super(e);
    }
}
