package net.quaritor.mobicontrol.startup;

import android.os.PersistableBundle;

import com.google.common.base.Optional;

/**
 * The provisioning extras the agent was started with inside a new work profile. No part of the
 * agent hands such a bundle over yet, so there is none, and the profile provisioner goes on with an
 * empty one.
 */
public class StartupBundleProvider {

    public Optional<PersistableBundle> get() {
        return Optional.absent();
    }
}
