/*
 * Default profile manager from BaseCopeModule: setting an affiliation ID throws
 * MobiControlRuntimeException, while removing the profile does nothing.
 */
package net.quaritor.mobicontrol.cope;

import net.quaritor.mobicontrol.MobiControlRuntimeException;

public class UnsupportedCopeProfileManager implements CopeProfileManager {

    @Override
    public void setAffiliationId(String id) {
        // Fails on every call, so callers on modules that keep this binding must expect the
        // exception.
        throw new MobiControlRuntimeException("No COPE implementation");
    }

    @Override
    public void removeProfile() {
    }
}
