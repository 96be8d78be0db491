package net.quaritor.mobicontrol.remote.exceptions;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * The server does not implement what was requested (HTTP 501).
 */
public class HttpNotImplementedException extends MobiControlException {

    public HttpNotImplementedException(final String url) {
        super("Not implemented: " + url);
    }
}
