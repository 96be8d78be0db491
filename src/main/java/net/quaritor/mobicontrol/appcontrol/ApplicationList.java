package net.quaritor.mobicontrol.appcontrol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.container.Container;

/**
 * A container's list of applications with the mode it is applied in.
 */
public class ApplicationList {
    private final Container container;
    private final ProgramControlMode mode;
    private final List<String> packageNames;

    public ApplicationList(final Container container, final ProgramControlMode mode, final Collection<String> packageNames) {
        this.container = container;
        this.mode = mode;
        this.packageNames = new ArrayList<>(packageNames);
    }

    public Container getContainer() {
        return container;
    }

    public ProgramControlMode getMode() {
        return mode;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public boolean isEmpty() {
        return packageNames.isEmpty();
    }

    public boolean isSameMode(final ProgramControlMode otherMode) {
        return mode == otherMode;
    }

    /**
     * Removes the given packages from this list.
     */
    public void excludePackages(final Collection<String> excluded) {
        packageNames.removeAll(excluded);
    }

    @Override
    public String toString() {
        return "ApplicationList{container=" + container + ", mode=" + mode + ", packages=" + packageNames + '}';
    }
}
