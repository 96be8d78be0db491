package net.quaritor.mobicontrol.pendingaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.notification.NotificationBase;
import net.quaritor.mobicontrol.notification.NotificationBuilder;
import net.quaritor.mobicontrol.notification.NotificationPublisher;
import net.quaritor.mobicontrol.notification.NotificationWithIntentBuilder;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation that notifies the user of pending actions, either through a notification that starts the
 * Pending Action Activity or by starting that activity directly.
 */
public class PendingActionNotifier implements PendingActionHandler {

    /**
     * One id shared by handle() and clear(), so clear() cancels whatever handle() last published.
     */
    private static final int NOTIFICATION_ID = 412304792;
    /**
     * Secure settings read by isSetupComplete(): this one below JELLY_BEAN_MR1, the next one from
     * JELLY_BEAN_MR1 on.
     */
    private static final String DEVICE_PROVISIONED_SETTING = "device_provisioned";
    private static final String USER_SETUP_COMPLETE_SETTING = "user_setup_complete";

    private static final Logger LOGGER = LoggerFactory.getLogger(PendingActionNotifier.class);
    private static final String BEGIN_LOG_MESSAGE = "begin";

    private final AdminModeManager adminModeManager;
    private final Context context;
    private final MessageBus messageBus;
    private final NotificationPublisher notificationManager;
    private final DeviceAdministrationManager deviceAdministrationManager;
    private final ApplicationService applicationService;

    /**
     * Create a new instance of the class.
     *
     * @param context             the current context.
     * @param messageBus          the MessageBus used to announce pending actions.
     * @param adminModeManager    the manager to use for detecting the admin mode.
     * @param notificationManager the publisher of notifications.
     */
    @Inject
    public PendingActionNotifier(Context context, MessageBus messageBus, AdminModeManager adminModeManager,
                                 DeviceAdministrationManager deviceAdministrationManager,
                                 NotificationPublisher notificationManager, ApplicationService applicationService) {
        this.adminModeManager = adminModeManager;
        this.context = context;
        this.messageBus = messageBus;
        this.deviceAdministrationManager = deviceAdministrationManager;
        this.notificationManager = notificationManager;
        this.applicationService = applicationService;
    }

    /**
     * If the device still needs administrator setup, it will display a notification for the pending actions.
     * Otherwise it will not create and display a notification but will instead send a message on the MessageBus.
     *
     * @param pendingActions the pending actions to notify about
     */
    @Override
    public synchronized void handle(List<PendingAction> pendingActions, ItemFilter<Boolean, PendingAction> filter,
                                    boolean includeFilter) {
        // The notification path is taken only while admin setup is still required. Once the agent
        // is in admin mode and is an active device administrator, no notification is built and the
        // message bus is told instead. An empty list looks up the plural string for 0.
        if (isAdminSetupRequired()) {
            Resources resources = context.getResources();
            String notificationMessage = resources.getQuantityString(R.plurals.actions_pending, pendingActions.size());

            Intent notificationIntent = new Intent(context, PendingActionActivity.class);
            NotificationBuilder builder = new NotificationWithIntentBuilder(notificationIntent)
                    .setNotificationId(NOTIFICATION_ID)
                    .setMessage(notificationMessage)
                    .applyDefaults();

            // When includeFilter is false the filter is ignored and alerts are always raised. When
            // it is true, one matching action is enough, and an empty list raises none.
            if (!includeFilter || ArrayStream.from(pendingActions).anyMatch(filter)) {
                builder.setHighPriority();
                builder.enableAlerts();
            }

            NotificationBase notification = builder.build();
            notificationManager.post(notification);
        } else {
            // Same destination that clear() posts, so listeners react to both adding and clearing.
            messageBus.post(Message2.forDestination("net.quaritor.mobicontrol.messagebus.PENDING_ACTION"));
        }
    }

    @Override
    public synchronized void clear() {
        notificationManager.cancel(NOTIFICATION_ID);
        // Posted whether or not a notification was shown, and even when admin setup is no longer
        // required.
        messageBus.post(Message2.forDestination("net.quaritor.mobicontrol.messagebus.PENDING_ACTION"));
    }

    /**
     * The list opens only when admin setup is still required,
     * applicationService.isNonSystemActivityActive() holds, and initial device setup has finished.
     * Otherwise the call does nothing.
     */
    @Override
    public synchronized void show() {
        LOGGER.debug(BEGIN_LOG_MESSAGE);
        if (isAdminSetupRequired() && applicationService.isNonSystemActivityActive() && isSetupComplete(context)) {
            Intent intent = new Intent(context, PendingActionActivity.class);
            // NEW_TASK is required to start an activity from a Context that is not an Activity.
            // CLEAR_TOP reuses an existing PendingActionActivity in the task instead of stacking
            // another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same checks as show(), but launched from the given activity, so it joins that activity's
     * task and needs no NEW_TASK flag.
     */
    public synchronized void startPendingActionActivityFrom(final Activity activity) {
        LOGGER.debug(BEGIN_LOG_MESSAGE);
        if (isAdminSetupRequired() && applicationService.isNonSystemActivityActive() && isSetupComplete(context)) {
            Intent intent = new Intent(context, PendingActionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Checks if the device set up is complete.
     * <p>
     * NOTE: For newer apis it uses new value to check set up is complete not the old one
     *
     * @param context current application context
     * @return true if set up is complete, false otherwise
     */
    private static boolean isSetupComplete(final Context context) {
        // A missing setting is treated as complete, so the activity can still be shown on such
        // devices.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.Secure.getInt(context.getContentResolver(), USER_SETUP_COMPLETE_SETTING) == 1;
            } else {
                return Settings.Secure.getInt(context.getContentResolver(), DEVICE_PROVISIONED_SETTING) == 1;
            }
        } catch (Settings.SettingNotFoundException e) {
            LOGGER.error("error while getting set up complete status ", e);
            return true;
        }
    }

    /**
     * Determines whether or not the device still needs to be provisioned as an
     * administrator, that is whether the agent is not both in admin mode and
     * an active device administrator.
     *
     * @return True if the device needs device administrator provisioning
     */
    private boolean isAdminSetupRequired() {
        // True unless both checks pass. For example, admin mode on but admin not active still
        // counts as setup required.
        return !(adminModeManager.isAdminMode() && deviceAdministrationManager.isAdminActive());
    }

}
