/*
 * Reacts to bus events to keep the stored attestation result and the periodic check job in step
 * with the device's enrollment state. Check-in events clear the stored result once configuration
 * is ready, and the snapshot event also runs a fresh attestation when the feature is enabled;
 * enrollment and upgrade events restart the periodic job; wipe clears both result and job; cancel
 * clears only the result. Each provider call blocks the handling thread until its Completable
 * finishes.
 */
package net.quaritor.mobicontrol.safetynet;

import com.google.inject.Inject;

import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.featurecontrol.FeatureChecker;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.newenrollment.attestation.AttestationProvider;
import net.quaritor.mobicontrol.scheduler.JobKeyFactory;
import net.quaritor.mobicontrol.scheduler.SafetyNetCheckJob;
import net.quaritor.mobicontrol.scheduler.core.JobScheduler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs SafetyNet checks on check-in and schedules or cancels the daily checks
 * on enrollment, agent upgrade and wipe.
 */
@AutoRegistered
public class SafetyNetEventHandler {
    private static final Logger LOG = LoggerFactory.getLogger(SafetyNetEventHandler.class);
    /**
     * The job first runs one hour after scheduling and then every 23 hours, so checks fall a
     * little under a day apart.
     */
    private static final long initialDelayHours = 1;
    private static final long periodHours = 23;
    private final JobScheduler<Integer> jobScheduler;
    private final JobKeyFactory jobKeyFactory;
    private final EnrollmentManager enrollmentChecker;
    private final AttestationProvider attestationProvider;
    private final FeatureChecker featureChecker;

    @Inject
    public SafetyNetEventHandler(JobScheduler<Integer> jobScheduler,
                                 JobKeyFactory jobKeyFactory,
                                 EnrollmentManager enrollmentChecker,
                                 AttestationProvider attestationProvider,
                                 FeatureChecker featureChecker) {

        this.jobScheduler = jobScheduler;
        this.jobKeyFactory = jobKeyFactory;
        this.enrollmentChecker = enrollmentChecker;
        this.attestationProvider = attestationProvider;
        this.featureChecker = featureChecker;

    }

    @EventHandler(value = {@EventName(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"),
            @EventName(value = "net.quaritor.mobicontrol.SNAPSHOT_SENT")})
    public void onCheckIn(Message2 message) {
        // Before configuration is ready nothing is cleared or refreshed, so a result from an
        // ongoing enrollment survives check-ins.
        if (!enrollmentChecker.isConfigReady()) {
            LOG.debug("Enrollment not complete yet, Don't clear attestation response");
            return;
        }

        // Both events clear the result first, so when the feature is disabled no earlier result
        // stays stored; blockingAwait rethrows a failure of the clear.
        attestationProvider.clearStoredResult().blockingAwait();

        // Only the snapshot event requests a new attestation; the device-ready event stops after
        // clearing.
        if (message.hasDestination("net.quaritor.mobicontrol.SNAPSHOT_SENT")) {
            try {
                if (featureChecker.isFeatureEnabled()) {
                    attestationProvider.refreshAttestation().blockingAwait();
                    LOG.info("SafetyNet check on check-in is done.");
                } else LOG.info("SafetyNet check on check-in is disabled.");
            } catch (FeatureException e) {
                // A feature check failure is logged and the check-in ends without attestation.
                LOG.error("Error during feature enabling.", e);
            }
        }
    }

    @EventHandler(value = {@EventName(value = "net.quaritor.mobicontrol.COMMMGR_ENROLLMENT_OK"),
            @EventName(value = "net.quaritor.mobicontrol.AGENT_UPGRADED")})
    public void onEnrollmentComplete() {
        // Cancels the job by its key first, so each enrollment or upgrade event starts the
        // schedule over from the one-hour delay.
        jobScheduler.cancel(jobKeyFactory.createKey(SafetyNetCheckJob.class));
        jobScheduler.schedule(SafetyNetCheckJob.class, TimeUnit.HOURS, initialDelayHours, TimeUnit.HOURS, periodHours);
        LOG.info("SafetyNet daily checks are scheduled on enrolment.");

    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe() {

        // The result is cleared before the job is cancelled; no job is scheduled again until a
        // later enrollment or upgrade event.
        attestationProvider.clearStoredResult().blockingAwait();
        jobScheduler.cancel(jobKeyFactory.createKey(SafetyNetCheckJob.class));
        LOG.info("SafetyNet checks are canceled on un enrollment.");

    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.EVENT_CANCEL"))
    public void onEventCancel() {
        attestationProvider.clearStoredResult().blockingAwait();
    }


}
