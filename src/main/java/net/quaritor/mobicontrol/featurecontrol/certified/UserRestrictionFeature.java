/*
 * Base for features that map one stored policy onto one user restriction through
 * DevicePolicyServiceWrapper. BaseFeature's enabled state is read with hasUserRestriction and
 * written by adding or clearing the restriction. An exception or a false result from add or clear,
 * and an exception from the read, are logged and become a FeatureException. Subclasses choose the
 * policy name and restriction key through three constructors, and optionally the default state and
 * an inverted flag.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all features that work with User Restrictions.
 */
public abstract class UserRestrictionFeature extends BaseFeature {

    private static final Logger logger = LoggerFactory.getLogger(UserRestrictionFeature.class);
    /**
     * Restriction name used by isFeatureEnabled and setFeatureState; the protected helpers also
     * accept any other key.
     */
    private final String restrictionKey;
    private final net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper restrictionManager;

    /**
     * Uses Boolean.FALSE as the default state when the subclass gives none.
     */
    protected UserRestrictionFeature(final String featureName, final String restrictionKey, final SettingsStore settingsStore, final net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper restrictionManager) {
        this(featureName, restrictionKey, settingsStore, Boolean.FALSE, restrictionManager);
    }

    protected UserRestrictionFeature(final String featureName, final String restrictionKey, final SettingsStore settingsStore, final Boolean defaultState, final net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper restrictionManager) {
        super(settingsStore, createKey(featureName), defaultState);
        this.restrictionKey = restrictionKey;
        this.restrictionManager = restrictionManager;
    }

    /**
     * Adds the inverted flag, which BaseFeature interprets.
     */
    protected UserRestrictionFeature(final String featureName, final String restrictionKey, final SettingsStore settingsStore, final Boolean defaultState, final Boolean inverted, final net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper restrictionManager) {
        super(settingsStore, createKey(featureName), defaultState, inverted);
        this.restrictionKey = restrictionKey;
        this.restrictionManager = restrictionManager;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return isUserRestrictionApplied(restrictionKey);
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        setUserRestriction(restrictionKey, enable);
    }

    /**
     * Any exception from the wrapper, checked or runtime, is caught and wrapped, so callers see
     * only FeatureException. For example, isImposed true with addUserRestriction returning false
     * logs the key and throws "Failed to set user restriction" followed directly by the key.
     */
    protected void setUserRestriction(final String restrictionKey, final boolean isImposed) throws FeatureException {
        boolean result;
        try {
            if (isImposed) {
                result = this.restrictionManager.addUserRestriction(restrictionKey);
            } else {
                result = this.restrictionManager.clearUserRestriction(restrictionKey);
            }
        } catch (final Exception e) {
            logger.error("failed to set user restriction: {}", restrictionKey, e);
            throw new FeatureException(e);
        }
        if (!result) {
            logger.error("failed to set user restriction: {}", restrictionKey);
            throw new FeatureException("Failed to set user restriction" + restrictionKey);
        }
    }

    /**
     * The wrapper's answer is returned as it is; only exceptions are converted.
     */
    protected boolean isUserRestrictionApplied(final String restrictionKey) throws FeatureException {
        try {
            return this.restrictionManager.hasUserRestriction(restrictionKey);
        } catch (final Exception e) {
            logger.error("failed to check UserManager restriction: {}", restrictionKey, e);
            throw new FeatureException(e);
        }
    }
}
