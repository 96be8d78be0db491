/*
 * Pushes the keyguard-disabled bitmask computed by KeyguardDisabledFlags to DevicePolicyManager
 * for the admin component, and writes only when it differs from what the device reports. With an
 * empty feature-key set, apply does nothing and no rollback is reported. Rollback writes 0, which
 * clears every keyguard-disabled bit for this admin, including bits set outside the tracked keys.
 */
package net.quaritor.mobicontrol.featurecontrol.keyguard;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.Set;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RollbackFeature;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controls keyguard disabled features, see {@link android.app.admin.DevicePolicyManager#setKeyguardDisabledFeatures}
 */
public class KeyguardFeature extends RollbackFeature {
	private static final Logger logger = LoggerFactory.getLogger(KeyguardFeature.class);

	private final DevicePolicyManager policyManager;
	private final ComponentName adminComponent;

	private final KeyguardDisabledFlags flagsCalculator;

	private final Set<String> featureKeys;

	@Inject
	public KeyguardFeature(final DevicePolicyManager policyManager,
			@Admin final ComponentName adminComponent,
			final KeyguardDisabledFlags flagsCalculator,
			@FeatureKeys final Set<String> featureKeys) {
		this.policyManager = policyManager;
		this.adminComponent = adminComponent;
		this.flagsCalculator = flagsCalculator;
		this.featureKeys = featureKeys;
	}

	@Override
	public Set<String> getKeys() {
		// Read-only view over the injected set, so callers cannot change which keys are tracked.
		return Collections.unmodifiableSet(featureKeys);
	}

	@Override
	public void apply() throws FeatureException {
		final Set<String> keys = getKeys();
		// Nothing is tracked, so the device flags are left untouched.
		if (keys.isEmpty()) { return; }

		if (logger.isDebugEnabled()) {
			logger.debug("begin for '{}' feature", StringUtils2.join(keys, "', '"));
		}

		// The current value is read from the device each time, so changes made elsewhere are
		// detected.
		final int currentState = currentDisabledFlags();
		final int desiredState = computeDesiredFlags();

		if (currentState == desiredState) {
			logger.debug("already applied.");
			// ... --> in this case we'd be doing nothing
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("previous state={}, desired state={}",
					toHex(currentState), toHex(desiredState));
		}
		setDisabledFlags(desiredState);
		// Read back only for the debug log; it is not compared with desiredState.
		final int newState = currentDisabledFlags();
		if (logger.isDebugEnabled()) {
			logger.debug("applied, new state={}", toHex(newState));
		}
	}

	/** @return hex representation of specified flags */
	private static String toHex(final int flags) {
		// Eight zero-padded lowercase hex digits; for example, 18 becomes 0x00000012.
		return String.format("0x%08x", flags);
	}

	@Override
	public boolean isRollbackNeeded() throws FeatureException {
		// Any non-zero device flag counts, even a bit that no tracked key would set.
		return !getKeys().isEmpty() && currentDisabledFlags() != 0;
	}

	@Override
	protected void rollbackInternal() throws FeatureException {
		if (logger.isDebugEnabled()) {
			logger.info("wiping '{}' to {}", StringUtils2.join(getKeys(), "', '"), 0);
		}
		// Always writes 0, not a value derived from the tracked keys.
		setDisabledFlags(0);
	}

	/** @return currently set flags */
	public int currentDisabledFlags() {
		return policyManager.getKeyguardDisabledFeatures(adminComponent);
	}

	/**
	 * @return the value of {@link #currentDisabledFlags} that shall be set.
	 * @see #apply()
	 */
	private int computeDesiredFlags() {
		return flagsCalculator.getDisabledFlags();
	}

	protected void setDisabledFlags(final int flags) {
		policyManager.setKeyguardDisabledFeatures(adminComponent, flags);
	}

}
