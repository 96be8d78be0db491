/*
 * Ties the shared Samsung license state handling to the Knox license status broadcast. The
 * subclass adds no state or logic of its own: it passes all thirteen dependencies to its parent in
 * the same order and forwards each status message unchanged. It carries the auto-registration
 * marker used with the message bus.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;
import com.samsung.android.knox.EnterpriseDeviceManager;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.BuildInformation;

@AutoRegistered
public class SamsungElmLicenseStateProcessor extends SamsungLicenseStateProcessor {
    @Inject
    public SamsungElmLicenseStateProcessor(final SamsungLicenseManager licenseManager, final PendingActionManager pendingActionManager, final SamsungLicenseStorageProvider storages, final SamsungElmMetaStorage metaStorage, final MessageBus bus, final EnterpriseDeviceManager edm, final DeviceAdministrationManager dam, final Messenger messenger, final SettingsStore storage, final LicenseStateMessageRetriever messageRetriever, final BuildInformation buildInformation, final DsMessageFactory dsMessageFactory, final StringRetriever stringRetriever) {
        super(licenseManager, pendingActionManager, storages, metaStorage, bus, edm, dam, messenger, storage, messageRetriever, buildInformation, dsMessageFactory, stringRetriever);
    }

    /**
     * Java does not inherit method annotations, so this override is where the LICENSE_STATUS event
     * name is attached; the body only calls the parent's processing.
     */
    @Override
    @EventHandler(value = @EventName(value = "com.samsung.android.knox.intent.action.LICENSE_STATUS"))
    public void onLicenseStatusChanged(final Message2 message) {
        super.onLicenseStatusChanged(message);
    }
}
