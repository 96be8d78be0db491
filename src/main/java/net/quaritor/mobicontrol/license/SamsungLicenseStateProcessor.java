/*
 * Runs the Samsung ELM/Knox licence lifecycle. activateElmLicense marks a per-type storage PENDING
 * and records the pending mode in the meta storage, then does one of three things: posts a
 * synthetic success status, queues an ELM_ACTIVATE_LICENSE pending action, or asks the licence
 * manager to activate. The resulting status message comes back through onLicenseStatusChanged. On
 * success it promotes the pending mode to active; on failure it classifies the error code against
 * the pending storage as temporary or permanent. Bus handlers also clear storage on wipe, retry
 * activation when connectivity returns and refresh settings after an upgrade.
 */
package net.quaritor.mobicontrol.license;

import com.google.common.collect.Sets;
import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.storage.StorageException;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.util.BuildInformation;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.service.ServiceMessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no mutable fields of its own; all licence state lives in the per-type storages, the meta
 * storage and the pending action manager.
 */
@SuppressWarnings("PMD.CyclomaticComplexity")
public class SamsungLicenseStateProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(SamsungLicenseStateProcessor.class);
    /**
     * Labels passed to the message retriever to pick wording per mode; KNOX_ELM is also written as
     * a setting value by refreshElmLicense.
     */
    private static final String KNOX_ELM = "Knox ELM";
    private static final String ELM = "ELM";

    // Parameter received in license status intent and its values
    private static final String LICENSE_STATUS_SUCCESS = "success";

    // settings
    private static final Key2 ELM_GUID_KEY = Key2.of("Info", "ELMGUid");
    /**
     * ELM_GUID_KEY is removed after a temporary failure with no stored key and on refresh when
     * SAFE is active; KNOX_ELM_GUID_KEY is set on refresh when KNOX is active.
     */
    private static final Key2 KNOX_ELM_GUID_KEY = Key2.of("Info", "KnoxELMGUid");

    /**
     * Used while the pending storage reports an initial activation; code 601 is absent here, so a
     * 601 on first activation is handled as permanent and leads to unenrolment.
     */
    private static final Set<Integer> INITIAL_TEMPORARY_ERRORS = Sets.newHashSet(301, 401, 501, 502);

    /**
     * Used after the initial activation; it adds 601, so the same code later only marks
     * FAILED_TEMPORARY and re-queues the pending action.
     */
    private static final Set<Integer> LIFETIME_TEMPORARY_ERRORS = Sets.newHashSet(301, 401, 501, 502, 601);

    /**
     * Subset of both temporary sets that also shows a network toast and sets the flag that
     * onWifiStateChanged checks to retry.
     */
    private static final Set<Integer> NETWORK_ERRORS = Sets.newHashSet(501, 502);

    /**
     * Four hours, 14,400,000 ms: the minimum gap between revocation probes in isTimeToCheckAgain.
     */
    private static final long ACTIVE_STATUS_LIFETIME = TimeUnit.HOURS.toMillis(4);

    private final SamsungLicenseManager licenseManager;
    private final PendingActionManager pendingActionManager;
    private final SamsungLicenseStorageProvider storage;
    private final SamsungElmMetaStorage metaStorage;
    private final MessageBus messageBus;
    private final EnterpriseDeviceManager enterpriseDeviceManager;
    private final DeviceAdministrationManager deviceAdministrationManager;
    private final Messenger toastDisplay;
    private final SettingsStore settingsStorage;
    private final LicenseStateMessageRetriever licenseStateMessageRetriever;
    private final BuildInformation buildInformation;
    private final DsMessageFactory dsMessageMaker;
    private final StringRetriever stringRetriever;

    /**
     * Package-private; instances come through the injected subclass, which forwards every
     * dependency here.
     */
    SamsungLicenseStateProcessor(final SamsungLicenseManager licenseManager, PendingActionManager pendingActionManager,
                                 SamsungLicenseStorageProvider storage, SamsungElmMetaStorage metaStorage,
                                 MessageBus messageBus,
                                 EnterpriseDeviceManager enterpriseDeviceManager, DeviceAdministrationManager deviceAdministrationManager,
                                 Messenger toastDisplay, SettingsStore settingsStorage, LicenseStateMessageRetriever licenseStateMessageRetriever,
                                 BuildInformation buildInformation, DsMessageFactory dsMessageMaker, StringRetriever stringRetriever) {
        this.licenseManager = licenseManager;
        this.pendingActionManager = pendingActionManager;
        this.storage = storage;
        this.metaStorage = metaStorage;
        this.messageBus = messageBus;
        this.enterpriseDeviceManager = enterpriseDeviceManager;
        this.deviceAdministrationManager = deviceAdministrationManager;
        this.toastDisplay = toastDisplay;
        this.settingsStorage = settingsStorage;
        this.licenseStateMessageRetriever = licenseStateMessageRetriever;
        this.buildInformation = buildInformation;
        this.dsMessageMaker = dsMessageMaker;
        this.stringRetriever = stringRetriever;
    }

    /**
     * A null or empty key is only logged. Otherwise activation is requested, and the description
     * of the first ELM_ACTIVATE_LICENSE pending action, if one exists, is switched to the
     * in-progress text.
     */
    public void onLicenseActivationRequest(final String license) {
        LOGGER.debug("Activating license");
        if (StringUtils2.isEmpty((CharSequence) license)) {
            LOGGER.debug("Error: NULL license key");
        } else {
            this.licenseManager.activateLicense(license);
            setLicensePendingActionDescription(this.stringRetriever
                    .getString(StringKey.PENDING_LICENSE_DESCRIPTION_ACTIVATION_IN_PROGRESS));
        }
        LOGGER.debug("Activation done");
    }

    /**
     * The status is lowercased with the English locale so the exact comparison against "success"
     * is case-insensitive and does not depend on the device locale.
     */
    public void onLicenseStatusChanged(final Message2 message) {
        String licenseStatus = message.getExtraData().getString("com.samsung.android.knox.intent.extra.LICENSE_STATUS").toLowerCase(Locale.ENGLISH);
        int errorCode = message.getExtraData().getInt("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE");
        LOGGER.debug("Get license notification status: {}, error: {}", licenseStatus, errorCode);

        // Only the active storage's type picks the wording mode; anything other than KNOX, SAFE
        // included, gets "ELM".
        String mode = (getActiveStorage().getElmLicenseType() == ElmLicenseType.KNOX) ? KNOX_ELM : ELM;
        String messageForCode = this.licenseStateMessageRetriever.getMessageForCode(errorCode, mode);
        if (isLicenseStatusSuccessfullyActivated(licenseStatus)) {
            handleLicenceSuccess(messageForCode);
        } else {
            handleLicenceFailure(messageForCode, errorCode);
        }
        // clear active license activation flag
        this.licenseManager.onLicenseActivationFinished();

        this.messageBus.sendMessage(ServiceMessageType.SEND_DEVICEINFO.asMessage());
    }

    /**
     * Goes through getLicenseState, so a call can turn an ACTIVE state into REVOKED as a side
     * effect.
     */
    public boolean isElmLicenseActive(ElmLicenseType licenseType) {
        return getLicenseState(licenseType) == LicenseState.ACTIVE;
    }

    public boolean isElmLicenseActive() {
        return isElmLicenseActive(ElmLicenseType.SAFE) || isElmLicenseActive(ElmLicenseType.KNOX);
    }

    /**
     * Clears both type storages on agent wipe; a StorageException from the SAFE clean propagates
     * before the KNOX storage is cleaned.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws StorageException {
        this.storage.get(ElmLicenseType.SAFE).clean();
        this.storage.get(ElmLicenseType.KNOX).clean();
    }

    /**
     * Only an ACTIVE state is ever probed. REVOKED is written back, so later calls return it
     * without probing. The probe timestamp comes from the active storage, whichever type is asked
     * for.
     */
    public LicenseState getLicenseState(final ElmLicenseType licenseType) {
        final SamsungLicenseStorage storage = getStorage(licenseType);
        LicenseState state = storage.getLicenseState();
        if (state == LicenseState.ACTIVE && isRevoked()) {
            // license was revoked
            storage.setLicenseState(LicenseState.REVOKED);
            state = LicenseState.REVOKED;
        }
        return state;
    }

    /**
     * Retries only when all four hold: the network-failure flag is set, the active licence is not
     * ACTIVE, an ELM_ACTIVATE_LICENSE action exists, and the event does not report noConnectivity
     * (absent counts as false). Clearing the flag first stops later network events from showing
     * the action again.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED"))
    public void onWifiStateChanged(final Message2 message) {
        SamsungLicenseStorage storage = getActiveStorage();
        if (!storage.isNetworkFailureFlagSet() || storage.getLicenseState() == LicenseState.ACTIVE || !hasPendingAction()
                || message.getExtraData().getBoolean("noConnectivity", false)) {
            return;
        }
        LOGGER.debug("Connectivity restored and license pending");
        storage.setNetworkFailureFlag(false);
        startPendingAction();
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.AGENT_UPGRADED"))
    public void onAgentUpgraded() {
        // The refresh only runs on SDK versions below 18; newer builds skip it.
        if (this.buildInformation.getSdkVersion() < 18) {
            LOGGER.debug("Refresh ELM license");
            refreshElmLicense();
        }
    }

    /**
     * State and pending mode are written before activation starts, because failure handling
     * resolves getPendingStorage from the pending mode.
     */
    public void activateElmLicense(final String license, final ElmLicenseType mode) {
        LOGGER.debug("Enter. License type {}", mode);
        SamsungLicenseStorage storage = this.storage.get(mode);
        storage.setLicenseState(LicenseState.PENDING);
        // now set pending mode
        this.metaStorage.setPending(mode);

        // An offline-activated storage skips real activation: a success status is posted on the
        // bus and handled like a broadcast from Knox.
        if (storage.isOfflineActivated()) {
            LOGGER.debug("License was activated offline");
            sendLicenceActivatedMessage();
        } else if (mode == ElmLicenseType.SAFE) {
            //if safe - the license is applied through a pending action
            installPendingAction(license, ElmLicenseType.SAFE);
        } else {
            //kickoff activation immediately for knox
            this.licenseManager.activateLicense(license);
        }
    }

    /**
     * The target storage's initial-activation flag picks first-time or update wording for the
     * action; creating it also deletes any ELM_INVALID_LICENSE actions.
     */
    public void installPendingAction(final String license, ElmLicenseType licenseType) {
        this.pendingActionManager.addAction(createLicensePendingAction(license,
                storage.get(licenseType).isInitialActivation()));
    }

    /**
     * The time check runs first and stamps the current time whenever the interval has passed, even
     * if the probe then finds nothing revoked.
     */
    private boolean isRevoked() {
        return isTimeToCheckAgain() && isStateRevoked();
    }

    /**
     * Only probed while device admin is active. The return value of getAdminRemovable is ignored;
     * only a SecurityException counts as revocation.
     */
    private boolean isStateRevoked() {
        if (this.deviceAdministrationManager.isAdminActive()) {
            try {
                this.enterpriseDeviceManager.getAdminRemovable();
            } catch (SecurityException e) {
                LOGGER.error("Samsung ELM License Revoked. Requesting new license from DS");
                return true;
            }
        }
        return false;
    }

    // ELM status is checked at most once every ACTIVE_STATUS_LIFETIME
    private boolean isTimeToCheckAgain() {
        // Example: revoke time T, now T+5h gives a cutoff of T+1h, so T is before it, the time is
        // re-stamped and true is returned. At T+3h the cutoff is T-1h and false is returned.
        // Because before is strict, exactly four hours also returns false.
        SamsungLicenseStorage storage = getActiveStorage();
        Date storedRemoveTime = storage.getRevokeTime();
        long currentTime = System.currentTimeMillis();
        if (storedRemoveTime.before(new Date(currentTime - ACTIVE_STATUS_LIFETIME))) {
            storage.setRevokeTime(currentTime);
            return true;
        }
        return false;
    }

    /**
     * updateLicenseMode runs before the active storage is read, so the pending mode has already
     * become the active one.
     */
    protected void handleLicenceSuccess(String message) {
        clearPendingAction();
        updateLicenseMode();
        SamsungLicenseStorage storage = getActiveStorage();
        // The key clear, flag reset and READY event happen only on the transition into ACTIVE; a
        // repeated success just sends the info message below.
        if (storage.getLicenseState() != LicenseState.ACTIVE) {
            storage.setLicenseState(LicenseState.ACTIVE);
            storage.storeKey("");
            storage.setNetworkFailureFlag(false);
            // broadcast license ready
            messageBus.postEvent("net.quaritor.mobicontrol.samsung.license.READY");
        }
        this.messageBus.sendMessage(this.dsMessageMaker.create(message, MessageType.CUSTOM_MESSAGE, MessageSeverity.INFO));
    }

    /**
     * The error text is sent to the server before classification, so it goes out for temporary and
     * permanent failures alike.
     */
    private void handleLicenceFailure(String message, final int errorCode) {
        LOGGER.debug("License failed with {}", message);
        this.messageBus.sendMessage(this.dsMessageMaker.create(message, MessageType.DEVICE_ERROR, MessageSeverity.ERROR));
        boolean possiblyTemporary = getPendingStorage().isInitialActivation() ? INITIAL_TEMPORARY_ERRORS.contains(errorCode)
                : LIFETIME_TEMPORARY_ERRORS.contains(errorCode);
        if (possiblyTemporary) {
            handleTemporaryError(errorCode);
        } else {
            handlePermanentError(errorCode);
        }
    }

    /**
     * Failure handling uses the pending storage, not the active one, since the failed activation
     * belongs to the pending mode.
     */
    protected void handleTemporaryError(final int errorCode) {
        LOGGER.debug("Temporary failure");
        if (NETWORK_ERRORS.contains(errorCode)) {
            handleNetworkError();
        }
        SamsungLicenseStorage storage = getPendingStorage();
        storage.setLicenseState(LicenseState.FAILED_TEMPORARY);
        // handleLicenceSuccess stores an empty key, so after an earlier success there is nothing
        // to re-queue and the GUID setting and all pending actions are dropped. With a key, the
        // activation action is installed again for the pending mode.
        if (StringUtils2.isEmpty((CharSequence) storage.getKey())) {
            // no stored key: drop the ELM GUID and the pending actions
            this.settingsStorage.removeEntry(ELM_GUID_KEY);
            clearPendingAction();
        } else {
            installPendingAction(storage.getKey(), getPendingMode());
        }
    }

    /**
     * The flag goes on the pending storage, while onWifiStateChanged checks it on the active
     * storage.
     */
    private void handleNetworkError() {
        this.toastDisplay.showNetworkError();
        // set flag to request activation after network is back up
        getPendingStorage().setNetworkFailureFlag(true);
    }

    protected void handlePermanentError(int errorCode) {
        LOGGER.debug("Permanent failure");
        SamsungLicenseStorage storage = getPendingStorage();
        // On a first activation the licence state becomes FAILED_PERMANENT and device info plus
        // unenrolment is requested; pending actions are left as they are.
        if (storage.isInitialActivation()) {
            // time to get rid of the admin
            storage.setLicenseState(LicenseState.FAILED_PERMANENT);
            this.messageBus.sendMessage(ServiceMessageType.SEND_DEVICE_INFO_AND_UNENROLL.asMessage());
        } else {
            // Code 203 alone maps to REVOKED. In both cases the activation action is replaced by
            // an ELM_INVALID_LICENSE action.
            if (errorCode == 203) {
                storage.setLicenseState(LicenseState.REVOKED);
            } else {
                storage.setLicenseState(LicenseState.FAILED_PERMANENT);
            }
            clearLicenseActivationPendingAction();
            installFailedLicensePendingAction();
        }
    }

    /**
     * Exact comparison; callers lowercase the status first.
     */
    protected boolean isLicenseStatusSuccessfullyActivated(String licenseStatus) {
        return LICENSE_STATUS_SUCCESS.equals(licenseStatus);
    }

    protected SamsungLicenseStorage getActiveStorage() {
        return storage.get(ElmLicenseType.AUTO);
    }

    private void clearPendingAction() {
        clearLicenseActivationPendingAction();
        this.pendingActionManager.deleteActionsOfType(PendingActionType.ELM_INVALID_LICENSE);
    }

    private void startPendingAction() {
        // The guard is needed because get(0) on an empty list would throw.
        if (!hasPendingAction()) {
            return;
        }
        List<PendingAction> actions = this.pendingActionManager.getActionsOfType(PendingActionType.ELM_ACTIVATE_LICENSE);
        this.pendingActionManager.showMessage(actions.get(0));
    }

    private boolean hasPendingAction() {
        List<PendingAction> actions = this.pendingActionManager.getActionsOfType(PendingActionType.ELM_ACTIVATE_LICENSE);
        return !actions.isEmpty();
    }

    /**
     * Invalid-licence actions are deleted first so they never sit next to the new activation
     * action. The key travels in the bundle under "license" to the APPLY destination.
     */
    @SuppressWarnings("PMD.PreserveStackTrace")
    private PendingAction createLicensePendingAction(final String license, boolean isFirst) {
        this.pendingActionManager.deleteActionsOfType(PendingActionType.ELM_INVALID_LICENSE);
        MessageBundle bundle = new MessageBundle();
        bundle.putString("license", license);
        Message2 setupMessage = Message2.create("net.quaritor.mobicontrol.samsung.license.APPLY", null, bundle);
        String name = this.stringRetriever
                .getString(isFirst ? StringKey.PENDING_LICENSE : StringKey.PENDING_LICENSE_UPDATE);
        String description = stringRetriever.getString(
                isFirst ? StringKey.PENDING_LICENSE_DESCRIPTION : StringKey.PENDING_LICENSE_DESCRIPTION_UPDATE);

        return new PendingAction(PendingActionType.ELM_ACTIVATE_LICENSE,
                name,
                description,
                setupMessage);
    }

    /**
     * Targets the same APPLY destination as the activation action, but carries no key.
     */
    private void installFailedLicensePendingAction() {
        Message2 setupMessage = Message2.forDestination("net.quaritor.mobicontrol.samsung.license.APPLY");
        this.pendingActionManager.addAction(
                new PendingAction(PendingActionType.ELM_INVALID_LICENSE,
                        this.stringRetriever.getString(StringKey.ELM_LICENSE_FAILED_ITEM),
                        this.stringRetriever.getString(StringKey.ELM_LICENSE_FAILED_DESCRIPTION), setupMessage));
    }

    /**
     * Only the first ELM_ACTIVATE_LICENSE action's description changes.
     */
    private void setLicensePendingActionDescription(String description) {
        if (!hasPendingAction()) {
            return;
        }
        List<PendingAction> actions = this.pendingActionManager.getActionsOfType(PendingActionType.ELM_ACTIVATE_LICENSE);
        this.pendingActionManager.modifyDescription(actions.get(0).getId(), description);
    }

    void clearLicenseActivationPendingAction() {
        this.pendingActionManager.deleteActionsOfType(PendingActionType.ELM_ACTIVATE_LICENSE);
    }

    /**
     * The pending mode must be read before clearPending; swapping these would promote a cleared
     * value.
     */
    public void updateLicenseMode() {
        ElmLicenseType pendingMode = this.metaStorage.getPending();
        this.metaStorage.clearPending();
        this.metaStorage.setActive(pendingMode);
    }

    /**
     * KNOX is checked first, so SAFE only matters when KNOX is not active; both checks can flip a
     * state to REVOKED.
     */
    private void refreshElmLicense() {
        if (isElmLicenseActive(ElmLicenseType.KNOX)) {
            this.settingsStorage.updateEntry(KNOX_ELM_GUID_KEY, SettingValue.forString(KNOX_ELM));
        } else if (isElmLicenseActive(ElmLicenseType.SAFE)) {
            this.settingsStorage.removeEntry(ELM_GUID_KEY);
        }
    }

    SamsungLicenseStorage getPendingStorage() {
        return storage.get(this.metaStorage.getPending());
    }

    private SamsungLicenseStorage getStorage(ElmLicenseType licenseType) {
        return this.storage.get(licenseType);
    }

    private ElmLicenseType getPendingMode() {
        return this.metaStorage.getPending();
    }

    /**
     * Mimics the Knox status broadcast with code 0 and "success", so it runs through the same
     * LICENSE_STATUS handling path as a real result.
     */
    private void sendLicenceActivatedMessage() {
        MessageBundle bundle = new MessageBundle();
        bundle.putInt("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE", 0);
        bundle.putString("com.samsung.android.knox.intent.extra.LICENSE_STATUS", LICENSE_STATUS_SUCCESS);
        this.messageBus.postMessage(Message2.create("com.samsung.android.knox.intent.action.LICENSE_STATUS", null, bundle));
    }
}
