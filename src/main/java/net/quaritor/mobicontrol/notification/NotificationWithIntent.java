/*
 * A NotificationBase that also carries an optional Intent, which NotificationPoster turns into the
 * content intent. Equality and hashing include the intent as well as the base fields.
 */
package net.quaritor.mobicontrol.notification;

import android.content.Intent;

import com.google.common.base.Objects;

import javax.annotation.Nullable;

public final class NotificationWithIntent extends NotificationBase {

    @Nullable
    private final Intent intent;

    NotificationWithIntent(
            int id,
            String title,
            String message,
            boolean silentFlag,
            boolean clearableDefaultFlag,
            boolean groupSummaryFlag,
            boolean lowPriorityFlag,
            boolean persistentFlag,
            boolean clearableFlag,
            @Nullable Intent intent
    ) {
        super(id, title, message, clearableDefaultFlag, silentFlag, groupSummaryFlag,
                lowPriorityFlag, persistentFlag, clearableFlag);
        this.intent = intent;
    }

    @Nullable
    public Intent getIntent() {
        return intent;
    }

    @SuppressWarnings("CheckStyle")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means this never equals an instance of any other class,
        // including a plain NotificationBase.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // If both of the intents are null, the last equals returns true.
        final NotificationWithIntent other = (NotificationWithIntent) o;
        // Intent does not override equals, so two separate Intent objects with identical contents
        // compare unequal here.
        return super.equals(o) && Objects.equal(intent, other.intent);
    }

    @Override
    public int hashCode() {
        // Any field added to equals must also be hashed here, or equal objects could produce
        // different hash codes.
        return Objects.hashCode(id, title, message, intent, silentFlag, clearableDefaultFlag, groupSummaryFlag,
                lowPriorityFlag, persistentFlag, clearableFlag);
    }
}
