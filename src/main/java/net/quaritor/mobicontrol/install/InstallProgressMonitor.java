package net.quaritor.mobicontrol.install;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.packager.PackageInfo2;

/**
 * Tells the screens following package installation what happens: an installation starting and
 * each status change of a package.
 */
public class InstallProgressMonitor {
    public static final String PACKAGE_STATUS_UPDATED = "net.quaritor.mobicontrol.PACKAGE_STATUS_UPDATED";
    public static final String PACKAGE_INSTALLATION_STARTED = "net.quaritor.mobicontrol.PACKAGE_INSTALLATION_STARTED";

    private final MessageBus messageBus;

    @Inject
    public InstallProgressMonitor(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    public void onInstallationStarted(final String packageName) {
        messageBus.sendMessage(new Message2(PACKAGE_INSTALLATION_STARTED, "", new MessageBundle().putString("Package", packageName)));
    }

    public void onStatusChanged(final PackageInfo2 descriptor) {
        messageBus.sendMessage(new Message2(PACKAGE_STATUS_UPDATED, "", new MessageBundle().put("descriptor", descriptor)));
    }
}
