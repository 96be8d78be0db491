package net.quaritor.mobicontrol.lockdown.profile;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.LockdownProfile;
import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.lockdown.LockdownStorageHandler;
import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Keeps the name and template page of the kiosk profile in the lockdown settings and puts the
 * parsed profile into the profile cache the kiosk reads.
 */
public class ProfileStorageHandler implements LockdownStorageHandler {
    private final LockdownSettings settings;
    private final ProfileParser parser;
    private final ProfileCache cache;
    private final Logger2 logger;

    @Inject
    public ProfileStorageHandler(final LockdownSettings settings, final ProfileParser parser,
                                 final ProfileCache cache, final Logger2 logger) {
        this.settings = settings;
        this.parser = parser;
        this.cache = cache;
        this.logger = logger;
    }

    @Override
    public void storeProfile(final String name, final String templatePath) throws LockdownException {
        // Parsed before it is stored, so an unreadable page does not replace the profile in use.
        final LockdownProfile profile = parser.parse(name, templatePath);
        settings.setProfile(name, templatePath);
        cache.put(profile);
        logger.debug("[ProfileStorageHandler][storeProfile] %s", profile.getUris());
    }

    @Override
    public void loadProfile() throws LockdownException {
        final String path = settings.getProfilePath();
        if (path == null) {
            cache.clear();
            return;
        }
        cache.put(parser.parse(settings.getProfileName(), path));
    }
}
