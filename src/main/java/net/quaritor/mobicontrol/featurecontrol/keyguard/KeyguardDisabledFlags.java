/*
 * Each flag key counts only when its sub-key is in the injected key set and its stored boolean is
 * true; an absent entry counts as false. When the disable-all key counts, the result is
 * KEYGUARD_DISABLE_FEATURES_ALL and the other keys are not checked. Otherwise the matching
 * per-feature bits are OR-ed together.
 */
package net.quaritor.mobicontrol.featurecontrol.keyguard;

import android.app.admin.DevicePolicyManager;

import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Can calculate the keyguard disabled flags for {@link android.app.admin.DevicePolicyManager#setKeyguardDisabledFeatures}
 * from a set of features to check.
 */
public class KeyguardDisabledFlags {
	/** feature group */
	private static final String FEATURE_GROUP = "DeviceFeature";

	protected static final Key2 DISABLE_CAMERA_KEY = Key2.of(FEATURE_GROUP, "DisableKeyguardCamera");
	protected static final Key2 DISABLE_ALL_KEY = Key2.of(FEATURE_GROUP, "DisableKeyguardFeaturesAll");
	protected static final Key2 DISABLE_FINGERPRINT_KEY = Key2.of(FEATURE_GROUP, "DisableFingerprintAuthentication");
	protected static final Key2 DISABLE_SECURE_NOTIFICATIONS_KEY = Key2.of(FEATURE_GROUP, "DisableKeyguardSecureNotifications");
	protected static final Key2 DISABLE_TRUST_AGENTS_KEY = Key2.of(FEATURE_GROUP, "DisableKeyguardTrustAgents");
	protected static final Key2 DISABLE_UNREDACTED_NOTIFICATIONS_KEY = Key2.of(FEATURE_GROUP, "DisableKeyguardUnredactedNotifications");

	private final SettingsStore featureStore;
	/**
	 * Tracked sub-key names; keys outside this set are ignored even when their stored value is
	 * true.
	 */
	private final Set<String> featureKeys;

	@Inject
	public KeyguardDisabledFlags(final SettingsStore featureStore,
			@FeatureKeys final Set<String> featureKeys) {
		this.featureStore = featureStore;
		this.featureKeys = featureKeys;
	}

	/**
	 * Calculates a flag value based on the configured features and returns it.
	 *
	 * @return the desired flags for the {@link android.app.admin.DevicePolicyManager#setKeyguardDisabledFeatures}
	 *         call
	 */
	public int getDisabledFlags() {
		if (isFlagSet(DISABLE_ALL_KEY)) { // if it's set, done.
			return DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_ALL;
		}

		// Example: with the camera and trust-agent keys tracked and true and the others false, the
		// result is KEYGUARD_DISABLE_SECURE_CAMERA | KEYGUARD_DISABLE_TRUST_AGENTS.
		int flags = 0;
		if (isFlagSet(DISABLE_CAMERA_KEY)) {
			flags |= DevicePolicyManager.KEYGUARD_DISABLE_SECURE_CAMERA;
		}

		if (isFlagSet(DISABLE_FINGERPRINT_KEY)) {
			flags |= DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT;
		}
		if (isFlagSet(DISABLE_SECURE_NOTIFICATIONS_KEY)) {
			flags |= DevicePolicyManager.KEYGUARD_DISABLE_SECURE_NOTIFICATIONS;
		}
		if (isFlagSet(DISABLE_TRUST_AGENTS_KEY)) {
			flags |= DevicePolicyManager.KEYGUARD_DISABLE_TRUST_AGENTS;
		}
		if (isFlagSet(DISABLE_UNREDACTED_NOTIFICATIONS_KEY)) {
			flags |= DevicePolicyManager.KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS;
		}
		// Zero when no key counts, which asks for no keyguard features to be disabled.
		return flags;
	}

	private boolean isFlagSet(final Key2 flagKey) {
		// Tracking is checked first, so the store is never read for untracked keys; a missing
		// entry reads as false.
		return isKeyTracked(flagKey) && featureStore.getEntry(flagKey).getBoolean().or(false);
	}

	private boolean isKeyTracked(final Key2 flagKey) {
		final String subKey = flagKey.getSubKey();
		if (StringUtils2.isEmpty((CharSequence) subKey)) {
			return false;
		}
		// An empty sub-key is never tracked; otherwise a linear scan compares it using exact,
		// case-sensitive equality.
		for (final String key : featureKeys) {
			if (subKey.equals(key)) {
				return true;
			}
		}
		return false;
	}
}
