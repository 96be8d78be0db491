/*
 * Pending action of type WRITE_SETTINGS_PERMISSION_GRANT whose title and description are localized
 * strings, carrying an empty MessageBundle addressed to NO_DESTINATION.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;

import net.quaritor.mobicontrol.core.R;

public class WriteSettingsPermissionAction extends PendingAction {
    public WriteSettingsPermissionAction(final Context context) {
        super(PendingActionType.WRITE_SETTINGS_PERMISSION_GRANT,
                context.getString(R.string.write_settings_permission_ask_permission),
                context.getString(R.string.write_settings_permission_why_needed));
    }
}
