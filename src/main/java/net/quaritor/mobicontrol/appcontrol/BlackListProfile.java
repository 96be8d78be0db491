package net.quaritor.mobicontrol.appcontrol;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A named soft-blacklist profile: the components (packages or "package/activity") it blocks, the
 * ones it still allows, and its flags. A new profile is enabled, without forced polling or
 * Samsung package disabling.
 */
public final class BlackListProfile {
    private final String name;
    private final Set<String> blockedComponents = new LinkedHashSet<>();
    private final Set<String> allowedComponents = new LinkedHashSet<>();
    private boolean enabled = true;
    private boolean forcePolling;
    private boolean samsungPackageDisabling;

    private BlackListProfile(final String name) {
        this.name = name;
    }

    public static BlackListProfile create(final String name) {
        return new BlackListProfile(name);
    }

    public String name() {
        return name;
    }

    public Collection<String> getBlockedComponents() {
        return Collections.unmodifiableSet(blockedComponents);
    }

    public Collection<String> getAllowedComponents() {
        return Collections.unmodifiableSet(allowedComponents);
    }

    public void addBlockedComponent(final String component) {
        blockedComponents.add(component);
    }

    public void addAllowedComponent(final String component) {
        allowedComponents.add(component);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isForcePolling() {
        return forcePolling;
    }

    public void setForcePolling(final boolean forcePolling) {
        this.forcePolling = forcePolling;
    }

    public boolean isSamsungPackageDisabling() {
        return samsungPackageDisabling;
    }

    public void setSamsungPackageDisabling(final boolean samsungPackageDisabling) {
        this.samsungPackageDisabling = samsungPackageDisabling;
    }

    @Override
    public String toString() {
        return "BlackListProfile{name='" + name + "', enabled=" + enabled + ", blocked=" + blockedComponents
                + ", allowed=" + allowedComponents + '}';
    }
}
