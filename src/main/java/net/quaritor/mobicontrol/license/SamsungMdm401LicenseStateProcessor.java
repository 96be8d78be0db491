/*
 * Licence state processor registered on the bus for the Knox LICENSE_STATUS action. It drops
 * success statuses for a licence already stored as ACTIVE and passes every other status to the
 * base handling. That includes failures and the first success, and the synthetic success posted
 * after offline activation carries the same action name.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;
import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.Locale;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.util.BuildInformation;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class SamsungMdm401LicenseStateProcessor extends SamsungLicenseStateProcessor {//NOPMD
    private static final Logger LOGGER = LoggerFactory.getLogger(SamsungMdm401LicenseStateProcessor.class);

    /**
     * Injected constructor that forwards every dependency unchanged; the subclass keeps no state
     * of its own.
     */
    @SuppressWarnings({"PMD.ExcessiveParameterList", "PMD.UnusedPrivateField"})
    @Inject
    public SamsungMdm401LicenseStateProcessor(final SamsungLicenseManager licenseManager, final PendingActionManager pendingActionManager,
                                              final SamsungLicenseStorageProvider storageProvider, final SamsungElmMetaStorage metaStorage,
                                              final MessageBus messageBus,
                                              final EnterpriseDeviceManager enterpriseDeviceManager,
                                              final DeviceAdministrationManager deviceAdministrationManager, final Messenger toastDisplay,
                                              final SettingsStore settingsStorage, LicenseStateMessageRetriever licenseStateMessageRetriever,
                                              BuildInformation buildInformation, DsMessageFactory dsMessageMaker, StringRetriever stringRetriever) { //NOPMD
        super(licenseManager, pendingActionManager, storageProvider, metaStorage, messageBus, enterpriseDeviceManager, deviceAdministrationManager, toastDisplay,
                settingsStorage, licenseStateMessageRetriever, buildInformation, dsMessageMaker, stringRetriever);
    }

    @EventHandler(@EventName("com.samsung.android.knox.intent.action.LICENSE_STATUS"))
    @Override
    public void onLicenseStatusChanged(Message2 message) {
        String licenseStatus = message.getExtraData().getString("com.samsung.android.knox.intent.extra.LICENSE_STATUS").toLowerCase(Locale.ENGLISH);
        SamsungLicenseStorage activeStorage = getActiveStorage();
        // Example: status "SUCCESS" becomes "success". If the active storage is already ACTIVE,
        // the method returns, so no pending actions are cleared, no info message is sent, the
        // activation flag is not cleared and device info is not re-sent. A failure status always
        // falls through to the base handling.
        if (isLicenseStatusSuccessfullyActivated(licenseStatus) && activeStorage.getLicenseState() == LicenseState.ACTIVE) {
            LOGGER.debug("[{}] Agent already knows about successful activation.", getClass().getSimpleName());
            return;
        }
        // The base method reads and lowercases the status again itself; only the message is passed
        // on.
        super.onLicenseStatusChanged(message);
    }
}
