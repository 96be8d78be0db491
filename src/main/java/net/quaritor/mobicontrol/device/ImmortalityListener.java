/*
 * Message bus listener that sets agent persistence through PersistenceManager after admin enable,
 * agent upgrade, or an enrollment-ok event while the admin is active, and clears it on agent wipe.
 * persist runs on the injected background executor and an IOException there is only logged; clear
 * runs on the thread delivering the event. Event names are compared ignoring case.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Agent Immortality listener: sets the agent persistence on enable, upgrade or re-enrollment
 * and clears it on agent wipe.
 */

@AutoRegistered
public class ImmortalityListener {

    private final Logger2 logger;
    private final PersistenceManager persistenceManager;
    /**
     * Declared as Executor though an ExecutorService is injected; only execute is used.
     */
    private final Executor executor;
    private final AdminContext adminContext;

    @Inject
    public ImmortalityListener(final Logger2 logger,
                               final PersistenceManager persistenceManager,
                               @BackgroundExecutor final ExecutorService executor,
                               final AdminContext adminContext) {
        this.logger = logger;
        this.persistenceManager = persistenceManager;
        this.executor = executor;
        this.adminContext = adminContext;
    }

    /**
     * Only these four events reach this handler; an enrollment-ok while the admin is inactive
     * matches no branch and does nothing.
     */
    @EventHandler(events = {
        @EventName(
            value = "net.quaritor.mobicontrol.admin.onEnabled"
        ),
        @EventName(
            value = "net.quaritor.mobicontrol.AGENT_UPGRADED"
        ),
        @EventName(
            value = "net.quaritor.mobicontrol.agentWipe"
        ),
        @EventName(
            value = "net.quaritor.mobicontrol.COMMMGR_ENROLLMENT_OK"
        )
    })
    public void onEventReceived(final Message2 message) throws MessageException {
        logger.debug("[ImmortalityListener] receive");
        if (message.getName().equalsIgnoreCase("net.quaritor.mobicontrol.admin.onEnabled")
            || message.getName().equalsIgnoreCase("net.quaritor.mobicontrol.AGENT_UPGRADED")
            || isReEnrollment(message)) {
            // persist is queued, so onEventReceived returns before it finishes and its IOException
            // never reaches the caller.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        persistenceManager.persist();
                    } catch (IOException e) {
                        logger.error("Cannot set persistency. ", e);
                    }
                }
            });
        } else if (message.getName().equalsIgnoreCase("net.quaritor.mobicontrol.agentWipe")) {
            persistenceManager.clear();
        }
    }

    /**
     * True only for the enrollment-ok event while adminContext reports an active admin; with an
     * inactive admin it returns false.
     */
    private boolean isReEnrollment(final Message2 message) {
        boolean reEnrolled = message.getName().equalsIgnoreCase("net.quaritor.mobicontrol.COMMMGR_ENROLLMENT_OK") && adminContext.isAdminActive();
        logger.debug("[ImmortalityListener][isReEnrollment] agent re-enrolled [%s]", reEnrolled);
        return reEnrolled;
    }
}
