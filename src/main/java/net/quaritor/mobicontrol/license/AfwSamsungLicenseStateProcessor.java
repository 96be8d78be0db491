/*
 * Adapts Samsung ELM license handling to Android for Work, where ELM is optional. On success it
 * runs the base handler. If ELM was excluded from the agent configuration, it then includes the
 * ELM model, saves the configuration and restarts the agent. Every error, temporary or permanent,
 * is recorded as DECLINED or FAILED_OPTIONAL in the pending storage and clears the activation
 * pending action. If ELM is still included at that point, it is excluded and the agent restarts. A
 * restart happens only when ELM's inclusion actually flips, which keeps repeated results from
 * restarting the agent each time.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;
import com.samsung.android.knox.EnterpriseDeviceManager;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.AgentRestarter;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.AgentConfigurationManager2;
import net.quaritor.mobicontrol.mdm.DeviceModel;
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

/**
 * Adds the agent configuration, its manager and the restarter to the base processor's
 * collaborators, so license outcomes can switch ELM on or off in the agent.
 */
@AutoRegistered
class AfwSamsungLicenseStateProcessor extends SamsungLicenseStateProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(AfwSamsungLicenseStateProcessor.class);

    private final AgentConfiguration agentConfiguration;
    private final AgentConfigurationManager2 agentConfigurationManager;
    private final AgentRestarter agentRestartManager;

    @Inject
    AfwSamsungLicenseStateProcessor(final SamsungLicenseManager samsungLicenseManager, final PendingActionManager pendingActionManager,
                                    final SamsungLicenseStorageProvider samsungLicenseStorageProvider,
                                    final SamsungElmMetaStorage samsungElmMetaStorage, final MessageBus messageBus,
                                    final EnterpriseDeviceManager enterpriseDeviceManager,
                                    final DeviceAdministrationManager deviceAdministrationManager,
                                    final Messenger messenger,
                                    final SettingsStore settingsStore,
                                    final AgentConfiguration agentConfiguration,
                                    final AgentConfigurationManager2 agentConfigurationManager,
                                    final AgentRestarter agentRestartManager, final LicenseStateMessageRetriever licenseStateMessageRetriever,
                                    final BuildInformation buildInformation,
                                    final DsMessageFactory dsMessageFactory,
                                    final StringRetriever stringRetriever) {
        super(samsungLicenseManager, pendingActionManager, samsungLicenseStorageProvider, samsungElmMetaStorage, messageBus, enterpriseDeviceManager,
                deviceAdministrationManager, messenger, settingsStore, licenseStateMessageRetriever, buildInformation, dsMessageFactory, stringRetriever);
        this.agentConfiguration = agentConfiguration;
        this.agentConfigurationManager = agentConfigurationManager;
        this.agentRestartManager = agentRestartManager;
    }

    @Override
    protected void handleLicenceSuccess(String message) {
        super.handleLicenceSuccess(message);

        // The excluded-model check limits the include-and-restart to the excluded-to-included
        // transition; a device where ELM is already included gets no restart.
        if (agentConfiguration.getExcludedModels().contains(DeviceModel.SAMSUNG_ELM)) {

            // The model is included and the configuration saved before the restart, so the change
            // is persisted before the agent comes back up.
            agentConfigurationManager.includeModel(DeviceModel.SAMSUNG_ELM);
            agentConfigurationManager.saveConfiguration();

            restartAgent();
        }
    }

    @Override
    protected void handlePermanentError(int code) {
        // The base class's permanent-error handling is not invoked here; failures are recorded as
        // optional outcomes instead.
        LOGGER.debug("Ignoring activation failure since ELM is optional on AfW");

        // The state is written to the storage returned by getPendingStorage, so it lands on the
        // license being activated.
        SamsungLicenseStorage samsungLicenseStorage = getPendingStorage();
        // 601: the user declined the license agreement
        if (code == 601) {
            samsungLicenseStorage.setLicenseState(LicenseState.DECLINED);
        } else {
            // Any code other than 601, for example 502 or 701, is recorded as FAILED_OPTIONAL.
            samsungLicenseStorage.setLicenseState(LicenseState.FAILED_OPTIONAL);
        }

        clearLicenseActivationPendingAction();

        // The inclusion check makes the exclude-and-restart happen only on the first failure while
        // ELM is included; later failures leave the agent running.
        if (!agentConfiguration.getExcludedModels().contains(DeviceModel.SAMSUNG_ELM)) {

            agentConfigurationManager.excludeModel(DeviceModel.SAMSUNG_ELM);

            restartAgent();
        }
    }
    /**
     * Temporary errors follow the same path as permanent ones. A network fault therefore also
     * marks the license FAILED_OPTIONAL and may exclude ELM.
     */
    @Override
    protected void handleTemporaryError(int code) {
        handlePermanentError(code);
    }

    /**
     * Shared by the success and failure paths; both call it only after the excluded-model list has
     * changed.
     */
    private void restartAgent() {
        LOGGER.warn("Restarting agent to activate/deactivate ELM");
        agentRestartManager.restartAgent();
    }

    /**
     * Overridden only to attach the event handler for the Knox LICENSE_STATUS broadcast; the
     * handling itself is the base class's.
     */
    @Override
    @EventHandler(eventName = {
            @EventName("com.samsung.android.knox.intent.action.LICENSE_STATUS")
    })
    public void onLicenseStatusChanged(Message2 message) {
        super.onLicenseStatusChanged(message);
    }
}
