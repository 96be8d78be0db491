package net.quaritor.comm.support;

import javax.inject.Inject;

/**
 * The {@link CommSupport} the communication module binds.
 */
public class DefaultCommSupport implements CommSupport {

    @Inject
    public DefaultCommSupport() {
    }
}
