package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.comm.CommInstallStatusMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.container.ContainerException;
import net.quaritor.mobicontrol.container.ContainerManager;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.install.InstallTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the installer needs around a package: the package store, the application manager of the
 * package's target container, and the status report to the server.
 */
public class PackageInstallHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(PackageInstallHelper.class);

    private final PackageStorage packageStorage;
    private final ContainerManager containerManager;
    private final OutgoingConnection connection;
    private final HardwareInfo hardwareInfo;

    @Inject
    public PackageInstallHelper(final PackageStorage packageStorage, final ContainerManager containerManager,
                                final OutgoingConnection connection, final HardwareInfo hardwareInfo) {
        this.packageStorage = packageStorage;
        this.containerManager = containerManager;
        this.connection = connection;
        this.hardwareInfo = hardwareInfo;
    }

    public PackageStorage getPackageStore() {
        return packageStorage;
    }

    public ApplicationManager getApplicationManager(final InstallTarget target) throws ContainerException {
        return containerManager.getManager(Container.forId(target.getTargetId()), ApplicationManager.class);
    }

    /**
     * Sends the package's status to the server; a failure is only logged.
     */
    public void sendStatus(final PackageDescriptor descriptor) {
        final CommInstallStatusMsg message = new CommInstallStatusMsg(hardwareInfo.getModel());
        message.addPackageStatus(descriptor);
        message.setNotification();
        try {
            if (!connection.sendMessage(message)) {
                LOGGER.error("Status of {} not sent", descriptor);
            }
        } catch (IOException e) {
            LOGGER.error("Status of {} not sent", descriptor, e);
        }
    }
}
