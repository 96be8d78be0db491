/*
 * Drives Knox license activation and tracks its result. activateLicence clears older pending
 * actions, marks the state PENDING and then takes one of two paths. If the storage records an
 * offline activation, it posts a synthetic success status to the bus. Otherwise it queues a
 * pending action carrying an APPLY message with the id and key. The APPLY handler stores the id
 * and key, calls the Knox manager and deletes the pending actions. The status handler maps the
 * error code to a message, updates the state, blanks the stored key and sends device info. An
 * agent wipe clears all stored Knox license data.
 */
package net.quaritor.mobicontrol.license;

import android.content.Context;
import android.util.SparseArray;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.util.android.collection.SparseArrays;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.service.ServiceMessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class KnoxLicenseProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(KnoxLicenseProcessor.class);

    /**
     * Message resource used for any error code missing from ERROR_MESSAGES.
     */
    private static final int DEFAULT_ERROR = R.string.klms_error_unknown;

    private static final String LICENSE_STATUS_SUCCESS = "success";

    // Maps Knox license error codes to message resources
    private static final SparseArray<Integer> ERROR_MESSAGES = SparseArrays.of(
            0, R.string.klms_success,
            301, R.string.klms_error_internal,
            401, R.string.klms_error_internal_server,
            201, R.string.klms_error_invalid_license,
            203, R.string.klms_error_license_terminated,
            501, R.string.klms_error_network_disconnected,
            502, R.string.klms_error_network_general,
            101, R.string.klms_error_null_params,
            102, R.string.klms_error_unknown,
            601, R.string.klms_error_user_disagrees_license_agreement,
            700, R.string.klms_error_license_deactivated,
            701, R.string.klms_error_license_expired,
            702, R.string.klms_error_quantity_exhausted
    );

    private final Context context;
    private final KnoxLicenseManager licenseManager;
    private final KnoxLicenseStorage storage;
    private final PendingActionManager pendingActionManager;
    private final MessageBus messageBus;

    @Inject
    public KnoxLicenseProcessor(Context context, KnoxLicenseManager licenseManager, KnoxLicenseStorage storage,
                                PendingActionManager pendingActionManager, MessageBus messageBus) {
        this.context = context;
        this.licenseManager = licenseManager;
        this.storage = storage;
        this.pendingActionManager = pendingActionManager;
        this.messageBus = messageBus;
    }

    @EventHandler(eventName = {
            @EventName("net.quaritor.mobicontrol.samsung.klms.license.APPLY")
    })
    public void onLicenseActivationRequest(Message2 message){
        LOGGER.debug("Activating Knox license");

        // These extras keys match the ones createLicensePendingAction puts into the bundle.
        String licenseId = message.getExtras().getString("knox-license-id");
        storage.setLicenseId(licenseId);

        String license = message.getExtras().getString("knox-license-key");
        storage.storeKey(license);

        // Activation is requested, and the pending actions are deleted without waiting for a
        // result. Success or failure comes back later through onLicenseStatusChanged.
        licenseManager.activateLicense(license);

        pendingActionManager.deleteActionsOfType(PendingActionType.KLMS_ACTIVATE_LICENSE);
        LOGGER.debug("Activation Knox done");
    }

    @EventHandler(eventName = {
            @EventName("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")
    })
    public void onLicenseStatusChanged(Message2 message) {
        MessageBundle extras = message.getExtras();
        // A message without extras is ignored: the state is unchanged and no device info is sent.
        if (extras.isEmpty()) {
            LOGGER.warn("No extras in message");
            return;
        }
        // Lower-casing with an English locale lets "SUCCESS" or "Success" match the constant
        // regardless of the device locale.
        String status = extras.getString("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS").toLowerCase(Locale.ENGLISH);
        int errorCode = extras.getInt("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE");
        LOGGER.debug("Get Knox license notification status: {}, error: {}", status, errorCode);

        // Unknown codes fall back to DEFAULT_ERROR. For example, 702 picks the quantity-exhausted
        // text, while 999 picks the unknown-error text.
        int errorMessage = ERROR_MESSAGES.get(errorCode, DEFAULT_ERROR);

        // The error code is passed as a format argument, so a message resource can include it.
        String msg = context.getString(errorMessage, errorCode);

        // Only the status string picks the branch. A "success" status with a nonzero code still
        // counts as success and uses that code's message.
        if (LICENSE_STATUS_SUCCESS.equals(status)) {
            handleLicenceSuccess(msg);
        } else {
            handleActivationFailure(msg, errorCode);
        }

        // Device info is sent after every handled status, success or failure, so the updated
        // license state can be reported.
        messageBus.sendMessage(ServiceMessageType.SEND_DEVICEINFO.asMessage());
    }

    @EventHandler(eventName = {
            @EventName("net.quaritor.mobicontrol.agentWipe")
    })
    public void wipe() throws AgentException {
        storage.clean();
    }

    /**
     * Any earlier pending activation is removed, and the state is set to PENDING before a path is
     * chosen.
     */
    public void activateLicence(String licenseId, String licenseKey){
        deletePendingActions();
        storage.setLicenseState(KnoxLicenseState.PENDING);
        // On the offline path the Knox call is skipped. A status message with code 0 and "success"
        // is posted instead, which onLicenseStatusChanged handles like a real broadcast and turns
        // into ACTIVE. The given id and key are not stored on this path.
        if(storage.isOfflineActivated()){
            LOGGER.debug("License was activated offline");
            MessageBundle messageBundle = new MessageBundle();
            messageBundle.putInt("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", 0);
            messageBundle.putString("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", LICENSE_STATUS_SUCCESS);
            Message2 kmlsMessage = Message2.create("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS", null, messageBundle);
            messageBus.postMessage(kmlsMessage);
        } else {
            // Otherwise activation waits on a pending action whose message is the APPLY event
            // handled by onLicenseActivationRequest.
            pendingActionManager.addAction(createLicensePendingAction(licenseId, licenseKey));
        }
    }

    public void deletePendingActions(){
        pendingActionManager.deleteActionsOfType(PendingActionType.KLMS_ACTIVATE_LICENSE);
    }

    /**
     * The state becomes ACTIVE, a READY action is posted for other listeners and an info message
     * is sent; then the stored key is blanked.
     */
    private void handleLicenceSuccess(String message){
        storage.setLicenseState(KnoxLicenseState.ACTIVE);
        messageBus.postAction("net.quaritor.mobicontrol.samsung.klms.license.READY");

        messageBus.sendMessage(DsMessage.make(message, MessageType.CUSTOM_MESSAGE, MessageSeverity.INFO));
        storage.storeKey("");
    }

    /**
     * The key is blanked first, then the state is derived from the error code by
     * KnoxLicenseState.fromErrorCode and an error message is sent.
     */
    private void handleActivationFailure(String message, int errorCode){
        storage.storeKey("");
        storage.setLicenseState(KnoxLicenseState.fromErrorCode(errorCode));
        messageBus.sendMessage(DsMessage.make(message, MessageType.DEVICE_ERROR, MessageSeverity.ERROR));
    }

    /**
     * The title and description come from string resources, and the APPLY message holding the id
     * and key is what the action carries.
     */
    private PendingAction createLicensePendingAction(String licenseId, String licenseKey){
        MessageBundle bundle = new MessageBundle();
        bundle.putString("knox-license-id", licenseId);
        bundle.putString("knox-license-key", licenseKey);
        Message2 message = Message2.create("net.quaritor.mobicontrol.samsung.klms.license.APPLY", null, bundle);
        return new PendingAction(PendingActionType.KLMS_ACTIVATE_LICENSE,
                context.getString(R.string.pending_klms_license),
                context.getString(R.string.pending_klms_license_descr),
                message);
    }
}
