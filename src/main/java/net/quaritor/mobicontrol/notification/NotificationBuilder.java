/*
 * Collects the id, text and display flags of a notification through chained setters that each
 * return the same builder, then turns them into a NotificationBase in build after validate has
 * checked the id and message. The state is held in mutable package-level fields, so later calls
 * overwrite earlier ones. applyDefaults turns on silent and low priority, while enableAlerts and
 * setHighPriority turn those two flags off again, so whichever of them runs last decides the
 * result.
 */
package net.quaritor.mobicontrol.notification;

import net.quaritor.mobicontrol.util.Preconditions2;

/**
 * Builder for notification object.
 *
 */
public class NotificationBuilder {

    private static final int DEFAULT_NOTIFICATION_ID = 588395555;

    /**
     * Starts at 0, which validate rejects, so build needs an explicit id or a prior call to
     * resetNotificationId or applyDefaults.
     */
    int notificationId;
    String title;
    String message;
    boolean silentFlag = false;
    boolean clearableDefault = false;
    boolean groupSummaryFlag = false;
    boolean lowPriorityFlag = false;
    boolean persistentFlag = false;
    boolean clearableFlag = false;

    public NotificationBuilder setNotificationId(final int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public NotificationBuilder resetNotificationId() {
        this.notificationId = DEFAULT_NOTIFICATION_ID;
        return this;
    }

    public NotificationBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setMessage(final String message) {
        this.message = message;
        return this;
    }

    /**
     * An empty message passes validate where a null one does not, so this is how to build a
     * notification with no body text.
     */
    public NotificationBuilder clearMessage() {
        this.message = "";
        return this;
    }

    public NotificationBuilder setSilent() {
        this.silentFlag = true;
        return this;
    }

    public NotificationBuilder setClearable() {
        this.clearableDefault = true;
        return this;
    }

    public NotificationBuilder setGroupSummary() {
        this.groupSummaryFlag = true;
        return this;
    }

    public NotificationBuilder setLowPriority() {
        this.lowPriorityFlag = true;
        return this;
    }

    public NotificationBuilder setPersistent() {
        this.persistentFlag = true;
        return this;
    }

    public NotificationBuilder setOngoing() {
        this.clearableFlag = true;
        return this;
    }

    /**
     * The defaults of a notification raised without the user's attention: silent and of low
     * priority, under the default id when none was set.
     */
    public NotificationBuilder applyDefaults() {
        // Zero is read as unset: setNotificationId(7) followed by applyDefaults keeps 7, while no
        // id at all, or an explicit 0, becomes DEFAULT_NOTIFICATION_ID.
        if (notificationId == 0) {
            resetNotificationId();
        }
        this.silentFlag = true;
        this.lowPriorityFlag = true;
        return this;
    }

    /**
     * The notification vibrates and shows lights.
     */
    public NotificationBuilder enableAlerts() {
        // Only clears silentFlag, so calling applyDefaults afterwards makes the notification
        // silent again.
        this.silentFlag = false;
        return this;
    }

    public NotificationBuilder setHighPriority() {
        this.lowPriorityFlag = false;
        return this;
    }

    /**
     * The title is not checked here, so it may still be null when build runs.
     */
    void validate() {
        Preconditions2.checkArgument(notificationId != 0, "id can't be zero");
        Preconditions2.checkArgument(message != null, "message can't be null");
    }

    public NotificationBase build() {
        validate();
        return new NotificationBase(notificationId,
                title,
                message,
                clearableDefault,
                silentFlag,
                groupSummaryFlag,
                lowPriorityFlag,
                persistentFlag,
                clearableFlag);
    }
}
