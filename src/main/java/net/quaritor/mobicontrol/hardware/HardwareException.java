/*
 * Hardware-specific subtype of MobiControlException whose four constructors pass a message, a
 * cause, both or neither straight to the superclass.
 */
package net.quaritor.mobicontrol.hardware;

import net.quaritor.mobicontrol.MobiControlException;

public class HardwareException extends MobiControlException {
    public HardwareException() {
        super();
    }

    public HardwareException(String detailMessage) {
        super(detailMessage);
    }

    public HardwareException(Throwable throwable) {
        super(throwable);
    }

    public HardwareException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
