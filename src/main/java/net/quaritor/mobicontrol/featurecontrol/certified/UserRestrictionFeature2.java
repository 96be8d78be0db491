/*
 * Maps a feature's on/off state onto one UserManager restriction: turning it on adds the
 * restriction through DevicePolicyManager.addUserRestriction for the admin component, turning it
 * off clears it, and hasUserRestriction reads it back. suspend and resume lift the restriction for
 * a while and then put it back. An AtomicBoolean records whether suspend actually lifted it, so
 * resume restores only what suspend removed. Subclasses choose the stored key and the restriction
 * name through the constructors.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import java.util.concurrent.atomic.AtomicBoolean;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic base class for UserManager-based feature
 */
public abstract class UserRestrictionFeature2 extends BaseFeature {
	private static final Logger logger = LoggerFactory.getLogger(UserRestrictionFeature2.class);

	private final String restriction;
	private final ComponentName adminComponent;
	private final UserManager userManager;
	private final DevicePolicyManager policyManager;

	/**
	 * True only between a suspend that cleared the restriction and the next resume; compareAndSet
	 * stops concurrent suspend or resume calls from acting twice.
	 */
	private final AtomicBoolean restrictionApplied;

	/**
	 * @param restriction as per {@link android.os.UserManager#hasUserRestriction(String)}
	 * @see android.os.UserManager#hasUserRestriction(String)
	 */
	protected UserRestrictionFeature2(final String key,
			final String restriction,
			@Admin final ComponentName adminComponent,
			final UserManager userManager,
			final SettingsStore settingsStore,
			final DevicePolicyManager policyManager  ) {
		// Defaults the initial state to Boolean.FALSE.
		this(key, restriction, adminComponent, userManager, settingsStore, Boolean.FALSE, policyManager);
	}

	protected UserRestrictionFeature2(final String key,
			final String restriction,
			@Admin final ComponentName adminComponent,
			final UserManager userManager,
			final SettingsStore settingsStore,
            final Boolean initialState,
			final DevicePolicyManager policyManager) {
		super(settingsStore, createKey(key), initialState);
		this.restriction = restriction;
		this.adminComponent = adminComponent;
		this.userManager = userManager;
		this.policyManager = policyManager;
        this.restrictionApplied = new AtomicBoolean(false);
	}

    protected UserRestrictionFeature2(final String key,
                                      final String restriction,
                                      @Admin final ComponentName adminComponent,
                                      final UserManager userManager,
                                      final SettingsStore settingsStore,
                                      final Boolean initialState,
                                      final Boolean suspendedState,
                                      final DevicePolicyManager policyManager) {
        // Like the previous constructor, plus a suspended state handed to BaseFeature.
        super(settingsStore, createKey(key), initialState, suspendedState);
        this.restriction = restriction;
        this.adminComponent = adminComponent;
        this.userManager = userManager;
        this.policyManager = policyManager;
        this.restrictionApplied = new AtomicBoolean(false);
    }

	@Override
	public boolean isFeatureEnabled() throws FeatureException {
		try {
			return userManager.hasUserRestriction(restriction);
		} catch (final Exception e) {
			// Any failure to query is logged and reported as not enabled, so callers cannot tell a
			// lookup error from an absent restriction.
			logger.error("failed to check UserManager restriction: {}", restriction, e);
			return false;
		}
	}

	@Override
	protected void setFeatureState(final boolean newState) throws FeatureException {
		// Errors from adding or clearing the restriction are logged and reported to the caller.
		try {
            if(newState) {
                policyManager.addUserRestriction(adminComponent, restriction);
            } else {
                policyManager.clearUserRestriction(adminComponent, restriction);
            }
        } catch (Exception e) {
            logger.error("failed to set user restriction: {}", restriction, e);
            throw new FeatureException(e);
        }
	}

    public void suspend() {
        try {
            // The restriction is lifted only if it is in force and the flag moves from false to
            // true, so a second suspend finds the flag already true and does nothing. If clearing
            // fails, the flag stays true, so a later resume still re-adds the restriction.
            if (isFeatureEnabled() && restrictionApplied.compareAndSet(false, true)) {
                setFeatureState(false);
            }
        } catch (FeatureException e) {
            logger.error("failed to suspend user restriction: {}", restriction, e);
        }
    }

    public void resume() {
        try {
            // Acts only after a suspend that lifted the restriction. The flag is reset before the
            // add, so if adding fails, a later resume will not retry.
            if (restrictionApplied.compareAndSet(true, false)) {
                setFeatureState(true);
            }
        } catch (FeatureException e) {
            logger.error("failed to resume user restriction: {}", restriction, e);
        }
    }
}
