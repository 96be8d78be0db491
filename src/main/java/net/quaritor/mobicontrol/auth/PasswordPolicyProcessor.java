/*
 * Applies the stored password policy to the device, replaces it with a default policy on wipe, and
 * re-applies it when device admin is re-enabled or when startup reports the data store ready.
 * Apply and wipe run either directly through doApply and doWipe, or as reporting tasks handed to
 * PayloadRecovery along with the payload type, type id, admin context, pipeline and dispatcher.
 * Every path ends in the synchronized applyPolicy. It flags the active password as possibly
 * insufficient when the new policy is stricter, then hands the policy to the manager. Policy
 * errors are wrapped as AgentException on payload paths and as MessageException on bus handlers.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.payload.PayloadDispatcher;
import net.quaritor.mobicontrol.payload.PayloadRecovery;
import net.quaritor.mobicontrol.payload.BasePayloadProcessor;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class applying, rolling back the password policy and wipe agent action.
 */
@AutoRegistered
public class PasswordPolicyProcessor extends BasePayloadProcessor {

    private static final String METHOD_BEGIN_LOG = "begin";
    private static final String METHOD_END_LOG = "end";

    private static final Logger LOGGER = LoggerFactory.getLogger(PasswordPolicyProcessor.class);

    private final PasswordPolicyManager passwordPolicyManager;
    private final DeviceAdministrationManager deviceAdministrationManager;
    private final ActivePasswordSufficiencyChecker activePasswordSufficiencyChecker;
    private final PasswordPolicyStorage passwordPolicyStorage;
    /**
     * Kept in addition to being passed to the superclass, because the reporting and recovery calls
     * below hand it straight to PayloadRecovery.
     */
    private final PayloadDispatcher reportingFeatureTaskExecutor;

    @Inject
    /* package */ PasswordPolicyProcessor(AdminContext context, PasswordPolicyManager passwordPolicyManager, PasswordPolicyStorage passwordPolicyStorage,
                                          ExecutionPipeline executionPipeline, DeviceAdministrationManager deviceAdministrationManager,
                                          PayloadDispatcher reportingFeatureTaskExecutor, ActivePasswordSufficiencyChecker activePasswordSufficiencyChecker) {
        super(context, executionPipeline, reportingFeatureTaskExecutor);
        this.passwordPolicyManager = passwordPolicyManager;
        this.deviceAdministrationManager = deviceAdministrationManager;
        this.activePasswordSufficiencyChecker = activePasswordSufficiencyChecker;
        this.passwordPolicyStorage = passwordPolicyStorage;
        this.reportingFeatureTaskExecutor = reportingFeatureTaskExecutor;
    }

    public boolean isActivePasswordSufficient() throws PasswordPolicyException {
        // Because && binds tighter than ||, this reads as "no stored policy, or (admin active and
        // checker satisfied)". For example, with a stored policy and admin inactive the result is
        // false and the checker is never consulted.
        return !passwordPolicyStorage.isPolicyAvailable()
                || deviceAdministrationManager.isAdminActive() &&
                activePasswordSufficiencyChecker.isActivePasswordSufficient();
    }

    public PasswordPolicy getActivePolicy() throws PasswordPolicyException {
        return passwordPolicyManager.getActivePolicy();
    }

    /**
     * Runs both as an override called by the payload framework and as the handler for the agent
     * wipe bus event; the work itself is done by the base class.
     */
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    @Override
    public void wipe() throws AgentException {
        LOGGER.debug(METHOD_BEGIN_LOG);
        super.wipe();
        LOGGER.debug(METHOD_END_LOG);
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.AUTHENTICATION;
    }

    @Override
    protected int getPayloadTypeId() {
        // Unlike getPayloadType, the id is not a constant; it comes from whatever policy storage
        // currently holds.
        return passwordPolicyStorage.getPayloadTypeId();
    }

    @Override
    public void applyWithReporting() {
        // Same argument set as wipeWithReporting and the startup recovery, differing only in the
        // action passed.
        PayloadRecovery.submitReportingTask(this::doApply, getPayloadType(), getPayloadTypeId(), getAdminContext(), getExecutionPipeline(), reportingFeatureTaskExecutor);
    }

    @Override
    protected void doApply() throws AgentException {
        LOGGER.debug(METHOD_BEGIN_LOG);
        try {
            // On failure the PasswordPolicyException is wrapped under the "auth" tag and the end
            // log line is skipped.
            applyPolicy(passwordPolicyStorage.read());
        } catch (PasswordPolicyException e) {
            throw new AgentException("auth", e);
        }
        LOGGER.debug(METHOD_END_LOG);
    }

    @Override
    public void wipeWithReporting() {
        PayloadRecovery.submitReportingTask(this::doWipe, getPayloadType(), getPayloadTypeId(), getAdminContext(), getExecutionPipeline(), reportingFeatureTaskExecutor);
    }

    @Override
    protected void doWipe() throws AgentException {
        LOGGER.debug(METHOD_BEGIN_LOG);
        try {
            // The default policy is applied before storage is cleaned up; if applying throws,
            // cleanup does not run and the stored policy stays in place.
            applyPolicy(passwordPolicyStorage.createDefault());
            passwordPolicyStorage.cleanup();
        } catch (PasswordPolicyException e) {
            throw new AgentException("auth", e);
        }
        LOGGER.debug(METHOD_END_LOG);
    }

    @Override
    protected void doRollback() {
        LOGGER.debug("No implementation needed in current solution.");
    }

    /**
     * Synchronized so that reading the active policy, the stricter check and the apply happen as
     * one step per instance, even when apply, wipe and re-apply race.
     */
    protected synchronized void applyPolicy(PasswordPolicy policy) throws PasswordPolicyException {
        LOGGER.debug("begin - policy: {}", policy);

        PasswordPolicy activePolicy = getActivePolicy();

        // The flag is only ever set to true here. A looser or equal policy leaves it at its
        // previous value.
        if (policy.isStricterThan(activePolicy)) {
            LOGGER.debug("new policy: {} is stricter than oldPolicy: {}", policy, activePolicy);
            activePasswordSufficiencyChecker.setPasswordPotentiallyInsufficient(true);
        }

        passwordPolicyManager.applyPolicy(policy);
        LOGGER.debug(METHOD_END_LOG);
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.admin.onEnabled"))
    public void handleDeviceAdminOnEnabledMessage() throws MessageException {
        LOGGER.debug("Device admin enabled. Perhaps policy was cleared before when disabled. Re-apply passwordPolicy if needed");

        reApplyFromMessage();
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup_ds_ready"))
    public void handlePostStartupDsReadyMessage() throws MessageException {

        // Offers the same doApply task and reporting arguments as applyWithReporting for recovery;
        // the returned flag tells whether anything was recovered.
        if (!PayloadRecovery.recoverUnexpectedState(this::doApply, getPayloadType(), getPayloadTypeId(),
                getAdminContext(), getExecutionPipeline(), reportingFeatureTaskExecutor)) {

            // Nothing was recovered with reporting, so re-apply without reporting if needed
            reApplyFromMessage();
        }
    }

    protected void reApplyWithoutReportingIfNeeded() throws PasswordPolicyException {
        // Only the system password quality is compared. A stored policy that differs in other
        // fields but has the same quality is not re-applied.
        if (isActivePasswordPolicyDifferentFromStoragePolicy()) {
            applyPolicy(passwordPolicyStorage.read());
        }
    }

    /**
     * Turns a policy failure into a MessageException that keeps the cause, so both bus handlers
     * can declare only MessageException.
     */
    private void reApplyFromMessage() throws MessageException {
        try {
            reApplyWithoutReportingIfNeeded();
        } catch (PasswordPolicyException e) {
            LOGGER.debug("PasswordPolicyException on re-apply");
            throw new MessageException(e);
        }
    }

    private boolean isActivePasswordPolicyDifferentFromStoragePolicy() throws PasswordPolicyException {
        int activeSystemPasswordQuality = passwordPolicyManager.getActiveSystemPasswordQuality();
        // Storage is read here and, when the qualities differ, read again by
        // reApplyWithoutReportingIfNeeded before applying.
        int systemQuality = passwordPolicyStorage.read().getPasswordQuality().getSystemQuality();

        LOGGER.debug("systemQuality = {}, storageQuality = {}", activeSystemPasswordQuality, systemQuality);

        return activeSystemPasswordQuality != systemQuality;
    }
}
