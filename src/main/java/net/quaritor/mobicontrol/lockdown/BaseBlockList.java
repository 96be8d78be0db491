package net.quaritor.mobicontrol.lockdown;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

import java.util.List;

/**
 * The lockdown block list of system applications. Vendor modules (AcerLockdownBlockList) add their
 * own entries through {@link #addBlockedApplications(List)}; the base list holds none. Nothing in
 * lockdown reads the list yet, so the module binds nothing.
 */
@ModuleName(value = "lockdown-block-list")
public class BaseBlockList extends AbstractModule {

    @Override
    protected void configure() {
    }

    protected void addBlockedApplications(final List<String> systemApps) {
    }
}
