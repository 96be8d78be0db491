/*
 * Base for installation managers that report package events on the message bus. It passes the bus
 * to the parent and also keeps it for subclasses. It supplies a notification sender that turns
 * each event into a bus message, and leaves vendor install, vendor update and the SD card support
 * check to subclasses.
 */
package net.quaritor.mobicontrol.appcontrol;

import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.util.ApplicationStorage;

public abstract class BaseManagedApplicationInstallationManager extends BaseApplicationInstallationManager {

    private final MessageBus messageBus;

    /**
     * Application Installation Manager base class.
     *
     * @param messageBus Messagebus instance
     */
    protected BaseManagedApplicationInstallationManager(final MessageBus messageBus,
                                                        final ApplicationStorage applicationStorage,
                                                        final PackageManagerHelper packageManagerHelper,
                                                        final ExecutorService executorService) {
        super(packageManagerHelper, executorService, messageBus, applicationStorage);
        this.messageBus = messageBus;
    }

    protected MessageBus getMessageBus() {
        return messageBus;
    }

    @Override
    protected PackageNotificationSender getPackageNotificationSender() {
        // Each event becomes a Message2 named after the event, with null as its second argument,
        // carrying the package name under the key "package".
        return (eventName, packageName) -> {
            // Send the package event on the message bus
            MessageBundle b = new MessageBundle();
            b.putString("package", packageName);
            Message2 message = new Message2(eventName, null, b);
            messageBus.sendMessage(message);
        };
    }

    protected abstract boolean doVendorPackageInstall(String packageFileArchiveName, boolean isSilentInstall);

    protected abstract boolean doVendorPackageUpdate(String newPackageArchiveName);

    protected abstract boolean isSupportedSDCardInstallation();
}
