/*
 * Narrows the polling processor to the stored profiles that storage marks as force-polling. It
 * does this by passing a filter to the storage read and reset calls instead of the parent's null
 * argument. Applying, wiping, rollback and the merging of package sets are all inherited
 * unchanged.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.Context;

import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

public class TimerPollingForcedManualBlacklistProcessor extends TimerPollingManualBlacklistProcessor {

    @Inject
    public TimerPollingForcedManualBlacklistProcessor(final Context context, final ManualBlacklistStorage manualBlacklistStorage,
                                                      final ManualBlacklistManager blacklistManager, final Logger2 logger) {

        super(context, manualBlacklistStorage, blacklistManager, logger);
    }

    @Override
    protected List<BlackListProfile> getManagedProfileFromStorage() {
        // The filter calls back into storage for each profile by its name, so a profile is kept
        // only when isForcePolling returns true for that name.
        return settingsStorage.getProfiles(new ItemFilter<Boolean, BlackListProfile>() {
            @Override
            public Boolean apply(final BlackListProfile blackListProfile) {
                return settingsStorage.isForcePolling(blackListProfile.name());
            }
        });
    }

    @Override
    protected void resetManagedProfilesInStorage() {
        // A wipe therefore resets only the force-polling profiles and leaves other stored profiles
        // in place.
        settingsStorage.resetProfiles(new ItemFilter<Boolean, BlackListProfile>() {
            @Override
            public Boolean apply(final BlackListProfile blackListProfile) {
                return settingsStorage.isForcePolling(blackListProfile.name());
            }
        });
    }

}
