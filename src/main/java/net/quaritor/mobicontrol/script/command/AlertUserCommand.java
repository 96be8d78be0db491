package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.notification.NotificationBuilder;
import net.quaritor.mobicontrol.notification.NotificationPublisher;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "notify &lt;text&gt;": alerts the user with the text (the words after the command) in a
 * notification that sounds, stands out and can be cleared.
 */
public class AlertUserCommand implements ScriptCommand {
    private final NotificationPublisher notificationPublisher;

    @Inject
    public AlertUserCommand(final NotificationPublisher notificationPublisher) {
        this.notificationPublisher = notificationPublisher;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args == null || args.length == 0) {
            return ScriptResult.FAILED_RESULT;
        }
        notificationPublisher.post(new NotificationBuilder()
                .resetNotificationId()
                .setMessage(String.join(" ", args))
                .setClearable()
                .enableAlerts()
                .setHighPriority()
                .build());
        return ScriptResult.OK_RESULT;
    }
}
