/*
 * Connects the agent to CopeManagedDeviceService running in another user when a target user is
 * found, and restarts the agent once that service is bound. User lookup and binding come from the
 * AdminServiceConnector base. This class supplies the intent, the bind callback and an empty
 * reference-clearing step.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.UserHandle;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.agent.AgentRestarter;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class CopeProfileOwnerConnector extends AdminServiceConnector {
    private static final Logger LOGGER = LoggerFactory.getLogger(CopeProfileOwnerConnector.class);

    private final Context context;
    private final AgentRestarter agentRestarter;

    @Inject
    public CopeProfileOwnerConnector(final Context context,
                                     final @Admin ComponentName component,
                                     final DevicePolicyManager dpm,
                                     final AgentRestarter agentRestarter,
                                     final AfwPreferences preferences) {
        // The admin component, policy manager and preferences go to the base class; only the
        // context and restarter are kept here.
        super(component,
                dpm,
                preferences);

        this.context = context;
        this.agentRestarter = agentRestarter;
    }

    @Override
    protected void clearServiceReference() {
        // Intentionally left empty
    }

    @Override
    public void connectToService() {
        final Optional<UserHandle> handle = findTargetUser();

        LOGGER.debug("checking for target user, {}", handle);

        // With no target user, the method only logs and returns without binding.
        if (handle.isPresent()) {
            final UserHandle user = handle.get();

            LOGGER.debug("user: {}", user);

            final Intent intent = new Intent(context, CopeManagedDeviceService.class);

            LOGGER.debug("bind to service with intent: {}", intent);

            // Binds as the found user; onServiceBound is passed as the callback that receives the
            // IBinder.
            bindService(intent, user, this::onServiceBound);
        }
    }

    private Void onServiceBound(final IBinder binder) {
        // The binder itself is not used; binding only triggers an agent restart, and null is
        // returned because the return type is Void.
        agentRestarter.restartAgent();
        return null;
    }
}
