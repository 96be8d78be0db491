/*
 * Applies, reverts and reports the out of contact policy in response to three message bus events:
 * feature apply, feature rollback and agent wipe. apply checks that the stored policy has at least
 * one event configuration. If so, it copies each event's script plus the advanced and startup
 * actions, then records an enabled entry in the event log; a policy without events is handled like
 * a removal. rollback and wipe both copy the on-wipe actions and record a disabled entry. The
 * version reported through ReportingFeature comes from OutOfContactSettings.
 */
package net.quaritor.mobicontrol.outofcontact;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.featurereport.ReportingFeature;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Out of Contact Policy implementation for afw mode action business logic.
 */
public class OutOfContactPolicy extends ReportingFeature {
    private static final Logger LOG = LoggerFactory.getLogger(OutOfContactPolicy.class);

    private final OutOfContactPayloadCopier policySettings;
    private final OutOfContactSettings outOfContactSettings;
    private final net.quaritor.mobicontrol.scheduler.CoreTaskScheduler eventLog;
    private final Context context;

    /**
     * Constructor for OutOfContactPolicy.
     *
     * @param policySettings Copier of the out of contact scripts and actions.
     * @param reportManager  Instance of ReportManager to report feature status.
     * @param outOfContactSettings Provider of the out of contact policy and its version.
     * @param eventLog       Event log for reporting enable and disable operations of out of contact.
     * @param context        Android context.
     */
    @Inject
    public OutOfContactPolicy(final OutOfContactPayloadCopier policySettings, final ReportManager reportManager,
                              final OutOfContactSettings outOfContactSettings,
                              net.quaritor.mobicontrol.scheduler.CoreTaskScheduler eventLog, final Context context) {
        super(reportManager);
        this.policySettings = policySettings;
        this.outOfContactSettings = outOfContactSettings;
        this.eventLog = eventLog;
        this.context = context;
    }

    @Override
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.feature", action = "apply"))
    public void apply() throws AgentException {
        LOG.debug("Apply policy");
        // A null or empty configuration list does not make apply fail. It reverts quietly, with no
        // event log entry and no exception.
        if (isPolicyValid()) {
            applyConfiguration();
            logApplied();
        } else {
            revertConfiguration();
        }
    }

    @Override
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() {
        LOG.debug("Wipe policy");
        revertConfiguration();
        logOff();
    }

    @Override
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.feature", action = "rollback"))
    public void rollback() {
        LOG.debug("Rollback policy");
        revertConfiguration();
        logOff();
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.OUT_OF_CONTACT;
    }

    @Override
    protected int getVersion() {
        return outOfContactSettings.getPolicyVersion();
    }

    private void applyConfiguration() throws AgentException {
        try {
            // Copies run one after another and stop at the first MobiControlException, so scripts
            // copied before the failure stay in place.
            for (final OutOfContactEvent configuration : outOfContactSettings.getPolicy().getEventConfigurations()) {
                policySettings.copyScript(configuration.getScriptName());
            }
            policySettings.copyAdvancedActions();
            policySettings.copyStartupActions();
        } catch (MobiControlException e) {
            // The failure is written to the event log before the rethrow, because the rethrow
            // skips logApplied in apply.
            logNotApplied();
            throw new AgentException("OutOfContact policy", e);
        }
    }

    private void revertConfiguration() {
        // Reverting means copying the on-wipe actions; rollback, wipe and an apply with an invalid
        // policy all share this step.
        policySettings.copyOnWipeActions();
    }

    private boolean isPolicyValid() {
        final OutOfContactPolicy2 policy = outOfContactSettings.getPolicy();
        LOG.debug("isValid {}", policy);
        // Expects getPolicy to return a policy object; only its event list may be null or empty.
        return (policy.getEventConfigurations() != null && !policy.getEventConfigurations().isEmpty());
    }

    /**
     * Event log texts come from string resources, so the entries follow the device's language.
     */
    private void logApplied() {
        eventLog.logEvent(context.getString(R.string.eventlog_action_out_of_contact_on));
    }

    private void logNotApplied() {
        eventLog.logEvent(context.getString(R.string.eventlog_action_out_of_contact_not_applied));
    }

    private void logOff() {
        eventLog.logEvent(context.getString(R.string.eventlog_action_out_of_contact_off));
    }
}
