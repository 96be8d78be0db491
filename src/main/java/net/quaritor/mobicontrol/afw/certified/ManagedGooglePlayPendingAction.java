/*
 * Pending action of the Google-account type whose title and description come from string
 * resources, so they follow the locale of the passed Context.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.content.Context;

import net.quaritor.mobicontrol.common.R;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Google account pending action.
 */
public class ManagedGooglePlayPendingAction extends PendingAction {
    public ManagedGooglePlayPendingAction(Context context) {
        super(PendingActionType.GOOGLE_ACCOUNT,
                context.getString(R.string.pending_google_account),
                context.getString(R.string.pending_managed_google_play_account_desc));
    }
}
