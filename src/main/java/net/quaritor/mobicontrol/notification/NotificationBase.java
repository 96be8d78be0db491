package net.quaritor.mobicontrol.notification;

import com.google.common.base.Objects;

/**
 * A notification the agent posts: id, title, message and how it behaves in the status bar. Made by
 * {@link NotificationBuilder}.
 */
public class NotificationBase {
    protected final int id;
    protected final String title;
    protected final String message;
    protected final boolean clearableDefaultFlag;
    protected final boolean silentFlag;
    protected final boolean groupSummaryFlag;
    protected final boolean lowPriorityFlag;
    protected final boolean persistentFlag;
    protected final boolean clearableFlag;

    NotificationBase(final int id,
                     final String title,
                     final String message,
                     final boolean clearableDefaultFlag,
                     final boolean silentFlag,
                     final boolean groupSummaryFlag,
                     final boolean lowPriorityFlag,
                     final boolean persistentFlag,
                     final boolean clearableFlag) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.clearableDefaultFlag = clearableDefaultFlag;
        this.silentFlag = silentFlag;
        this.groupSummaryFlag = groupSummaryFlag;
        this.lowPriorityFlag = lowPriorityFlag;
        this.persistentFlag = persistentFlag;
        this.clearableFlag = clearableFlag;
    }

    public int getId() {
        return id;
    }

    /**
     * @return the title, or the given one when the notification has none.
     */
    public String getTitle(final String defaultTitle) {
        return title == null || title.isEmpty() ? defaultTitle : title;
    }

    public String getMessage() {
        return message;
    }

    public String getContentText() {
        return message;
    }

    /**
     * Set by {@link NotificationBuilder#setOngoing()}: the user can't swipe it away.
     */
    public boolean isOngoing() {
        return clearableFlag;
    }

    /**
     * Set by {@link NotificationBuilder#setClearable()}: a tap removes it.
     */
    public boolean isAutoCancel() {
        return clearableDefaultFlag;
    }

    public boolean isVibrate() {
        return !silentFlag;
    }

    public boolean isShowLights() {
        return !silentFlag;
    }

    /**
     * A low-priority notification alerts only when first posted, not on updates.
     */
    public boolean isOnlyAlertOnce() {
        return lowPriorityFlag;
    }

    /**
     * A notification that is not persistent replaces the one with its id instead of updating it.
     */
    public boolean isReplaceExisting() {
        return !persistentFlag;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final NotificationBase other = (NotificationBase) o;
        return id == other.id
                && clearableDefaultFlag == other.clearableDefaultFlag
                && silentFlag == other.silentFlag
                && groupSummaryFlag == other.groupSummaryFlag
                && lowPriorityFlag == other.lowPriorityFlag
                && persistentFlag == other.persistentFlag
                && clearableFlag == other.clearableFlag
                && Objects.equal(title, other.title)
                && Objects.equal(message, other.message);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, title, message, silentFlag, clearableDefaultFlag, groupSummaryFlag,
                lowPriorityFlag, persistentFlag, clearableFlag);
    }
}
