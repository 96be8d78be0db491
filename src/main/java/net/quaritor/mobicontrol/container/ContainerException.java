package net.quaritor.mobicontrol.container;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A container that does not exist or offers no manager of the asked kind.
 */
public class ContainerException extends MobiControlException {

    public ContainerException(final String message) {
        super(message);
    }

    public ContainerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
