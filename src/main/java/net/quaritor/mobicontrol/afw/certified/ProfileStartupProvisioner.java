/*
 * Handles post-startup for the work-profile agent, replacing the inherited
 * ProvisioningCompleteHandler check. On the system user it does nothing. Once the stored stage
 * says provisioning completed, it defers to the parent's post-startup logic. Otherwise it treats
 * this first launch as the end of provisioning: it records the completed stage and passes the
 * startup bundle, or an empty one, to the BundleEnrollmentHandler. The provisioning stage in
 * AfwPreferences is the state that tells the first launch apart from later ones.
 */
package net.quaritor.mobicontrol.afw.certified;

import net.quaritor.mobicontrol.afw.certified.enrollment.BundleEnrollmentHandler;
import android.os.PersistableBundle;
import android.os.UserManager;

import com.google.common.base.Optional;

import javax.inject.Inject;

import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.startup.StartupBundleProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class ProfileStartupProvisioner extends ProvisioningCompleteHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileStartupProvisioner.class);

    private final UserManager userManager;
    private final AfwPreferences provisioningStatus;
    private final BundleEnrollmentHandler provisioningCompleteHandler;
    private final StartupBundleProvider startupBundleProvider;

    @Inject
    ProfileStartupProvisioner(AfwProvisioner afwProvisioner, ExecutionPipeline taskExecutor,
                              MessageBus messageBus, EnrollmentManager adminHelper, Resources2 setupTasks,
                              AfwPreferences provisioningStatus, UserManager userManager,
                              BundleEnrollmentHandler provisioningCompleteHandler,
                              StartupBundleProvider startupBundleProvider) {
        super(afwProvisioner, taskExecutor, messageBus, adminHelper, setupTasks, provisioningStatus);
        this.userManager = userManager;
        this.provisioningStatus = provisioningStatus;
        this.provisioningCompleteHandler = provisioningCompleteHandler;
        this.startupBundleProvider = startupBundleProvider;
    }

    @Override
    @EventHandler(event = @EventName("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public synchronized void onPostStartup() {
        // An agent running on the system user skips every step below.
        if (userManager.isSystemUser()) {
            LOGGER.debug("skipping actions for outside agent");
        } else if (provisioningStatus.getProvisioningStage() == ProvisionStage.COMPLETED_PROVISION.getStage()) {
            runPostStartup();
        } else {
            LOGGER.debug("Profile agent launched first time, provisioning completed.");

            // The stage is written before the bundle is handled, so the next post-startup takes
            // the runPostStartup branch even if configuration handling throws.
            provisioningStatus.setProvisioningStage(ProvisionStage.COMPLETED_PROVISION);

            final Optional<PersistableBundle> provisioningExtras = startupBundleProvider.get();
            // An absent startup bundle becomes PersistableBundle.EMPTY, so the handler receives a
            // non-null bundle from this path.
            provisioningCompleteHandler.onConfigurationReceived(provisioningExtras.or(PersistableBundle.EMPTY));
        }
    }

    /**
     * Runs the parent's check, which triggers onProvisioningComplete only when the profile setup
     * tasks have not yet run.
     */
    void runPostStartup() {
        super.onPostStartup();
    }
}
