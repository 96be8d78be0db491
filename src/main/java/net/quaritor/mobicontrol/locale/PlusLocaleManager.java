/*
 * Changes the system locale through the platform activity-manager binder. It reads the current
 * Configuration. If the requested locale differs from it and is among the runtime's available
 * locales, it writes the new locale back and reports the settings provider as changed to the
 * backup manager. setLocale wraps this whole sequence and turns any failure into a logged false.
 * Subclasses may replace how the activity manager is obtained and how the configuration is pushed.
 */
package net.quaritor.mobicontrol.locale;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.backup.BackupManager;
import android.content.res.Configuration;
import android.os.RemoteException;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.mobicontrol.log.Logger2;

public class PlusLocaleManager extends StubLocaleManager {
    private final Logger2 logger;
    protected IActivityManager activityManager;
    /**
     * getCurrentLocale stores this and applyLocale then edits it in place, so getCurrentLocale
     * must run before the update.
     */
    private Configuration currentConfiguration;

    @Inject
    public PlusLocaleManager(Logger2 logger) {
        this.logger = logger;
    }

    private static boolean isLocaleSupported(Locale desiredLocale) {
        for (final Locale locale : Locale.getAvailableLocales()) {
            if (locale.equals(desiredLocale)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setLocale(Locale locale) {
        try {
            // Catching Exception also covers a null activity manager from getActivityManager,
            // which fails on first use.
            return applyLocale(locale);
        } catch (Exception e) {
            logger.error("[PlusLocaleManager][setLocale] Failed to set locale", e);
            return false;
        }
    }

    public Locale getCurrentLocale() throws RemoteException {
        currentConfiguration = activityManager.getConfiguration();
        return currentConfiguration.locale;
    }

    private boolean applyLocale(Locale desiredLocale) throws RemoteException {
        activityManager = getActivityManager();

        Locale currentLocale = getCurrentLocale();

        logger.debug("[PlusLocaleManager][setLocale] desired=%s, current=%s", desiredLocale, currentLocale);
        // A locale that is already current counts as success without touching the configuration.
        if (desiredLocale.equals(currentLocale)) {
            return true;
        }

        if (isLocaleSupported(desiredLocale)) {
            currentConfiguration.locale = desiredLocale;
            // Marks the locale as set by the user before the new configuration is pushed.
            currentConfiguration.userSetLocale = true;

            updateConfiguration(currentConfiguration);
            BackupManager.dataChanged("com.android.providers.settings");
            return true;
        } else {
            logger.debug("[PlusLocaleManager][setLocale] Desired locale {%s} is not supported", desiredLocale);
            return false;
        }
    }

    protected void updateConfiguration(Configuration currentConfiguration) throws RemoteException {
        activityManager.updateConfiguration(currentConfiguration);
    }

    protected IActivityManager getActivityManager() {
        try {
            return ActivityManagerNative.getDefault();
        } catch (Exception e) {
            logger.debug("[PlusLocaleManager][getActivityManager] Failed to get ActivityManager", e);
        }
        return null;
    }

    @Override
    public boolean isLocaleChangeSupported() {
        return true;
    }
}
