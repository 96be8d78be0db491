/*
 * Holds the state each installation session shares: the archive file, the package name read from
 * it, a session id and the listeners told when installation ends.
 */
package net.quaritor.mobicontrol.appcontrol;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInstallationSession implements  InstallationSession {

    private final String packageFileName;
    private final String packageName;
    private final List<ApplicationInstallationListener> listeners = new ArrayList<>();
    protected int installationSessionId;

    BaseInstallationSession(final String fileName, final PackageManagerHelper packageManagerHelper) {
        this.packageFileName = fileName;
        this.packageName = packageManagerHelper.getPackageArchivePackageName(packageFileName);
        // The id is the package name's hash code, or 0 when the archive yields no package name.
        // Sessions for the same package therefore share an id, and subclasses can still reassign
        // the field.
        this.installationSessionId = packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String getPackageFileName() {
        return packageFileName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void onFinished(final boolean success) {
        // Listeners are notified from a copy, so a listener that removes itself or others during
        // the callback does not disturb iteration over the live list.
        final List<ApplicationInstallationListener> listenersCopy = new ArrayList<>();
        listenersCopy.addAll(listeners);

        for (final ApplicationInstallationListener listener : listenersCopy) {
            listener.onApplicationInstallationFinished(success);
        }
    }

    @Override
    public void addListener(final ApplicationInstallationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(final ApplicationInstallationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getListenerCount() {
        return listeners.size();
    }

    @Override
    public int getInstallationSessionId() {
        return installationSessionId;
    }
}
