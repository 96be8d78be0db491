/*
 * Drives one Settings.Global value through DevicePolicyManager.setGlobalSetting, mapping the
 * feature's boolean state to "1" or "0" and optionally inverting it. isFeatureEnabled reads
 * Settings.Global directly, so the reported state comes from the device, not from a stored copy.
 * While the feature is switched on, a ContentObserver on the setting's URI calls the inherited
 * apply() whenever the value changes from elsewhere; switching off detaches it. A
 * SecurityException from the write or the observer calls becomes a FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalSettingFeature extends BaseFeature {
	private static final Logger logger = LoggerFactory.getLogger(GlobalSettingFeature.class);

	private final String settingName;
	private final Context context;
	private final ComponentName adminComponent;
	private final DevicePolicyManager devicePolicyManager;
	/**
	 * When true, the written value is the opposite of the feature state: enabling writes "0" and
	 * disabling writes "1".
	 */
	private final boolean inverted;

	/**
	 * Only changes not flagged as selfChange trigger apply(); if apply() fails, the error is
	 * logged and the changed value stays as it is.
	 */
	private final ContentObserver settingObserver = new ContentObserver(null) {
		@Override
		public void onChange(final boolean selfChange) {
			if (!selfChange) {
				// Restore the setting
				try {
					apply();
				} catch (final FeatureException e) {
					logger.error("Failed to revert change", e);
				}
			}

			super.onChange(selfChange);
		}
	};

	public GlobalSettingFeature(@Admin final ComponentName adminComponent,
								final SettingsStore settingsStore,
								final Key2 key,
								final DevicePolicyManager devicePolicyManager,
								final Context context,
								final Boolean initialState,
								final String settingName,
								final boolean inverted) {
		super(settingsStore, key, initialState);
		this.adminComponent = adminComponent;
		this.devicePolicyManager = devicePolicyManager;
		this.settingName = settingName;
		this.context = context;
		this.inverted = inverted;
	}

	public GlobalSettingFeature(@Admin final ComponentName adminComponent,
								final SettingsStore settingsStore,
								final Key2 key,
								final DevicePolicyManager devicePolicyManager,
								final Context context,
								final String settingName,
								final boolean inverted) {
		// Defaults the initial state to Boolean.FALSE.
		this(adminComponent, settingsStore, key, devicePolicyManager, context, Boolean.FALSE, settingName, inverted);
	}

	public GlobalSettingFeature(@Admin final ComponentName adminComponent,
								final SettingsStore settingsStore,
								final Key2 key,
								final DevicePolicyManager devicePolicyManager,
								final Context context,
								final Boolean initialState,
								final Boolean suspendedState,
								final String settingName,
								final boolean inverted) {
		// Same as the first constructor, but also hands a suspended state to BaseFeature.
		super(settingsStore, key, initialState, suspendedState);
		this.adminComponent = adminComponent;
		this.devicePolicyManager = devicePolicyManager;
		this.settingName = settingName;
		this.context = context;
		this.inverted = inverted;
	}

	@Override
	public boolean isFeatureEnabled() throws FeatureException {
		final String value = Settings.Global.getString(context.getContentResolver(), settingName);
		// A missing setting (null) or any value other than "1" counts as not applied. Example:
		// with inverted set and value "0", settingApplied is false, so the feature reports
		// enabled.
		boolean settingApplied = "1".equals(value);
		return inverted ? !settingApplied : settingApplied;
	}

	@Override
	protected void setFeatureState(final boolean newState) throws FeatureException {
		try {
			// XOR with inverted picks the value to write: inverted=false with newState=true writes
			// "1", and inverted=true with newState=true writes "0".
			final boolean enable = inverted ^ newState;
			devicePolicyManager.setGlobalSetting(adminComponent, settingName, enable ? "1" : "0");

			// Register or unregister the observer to enforce the new state
			final ContentResolver contentResolver = context.getContentResolver();
			if (newState) { // We get here only when setting state to enabled
				contentResolver.registerContentObserver(Settings.Global.getUriFor(settingName), false, settingObserver);
			} else {
				// Switching off ends enforcement, so later outside changes to the setting are no
				// longer reverted.
				contentResolver.unregisterContentObserver(settingObserver);
			}
		} catch (SecurityException e) {
			logger.warn("Failed to set state, maybe we're not device owner?", e);
			// Only SecurityException is wrapped; other runtime exceptions propagate unchanged.
			throw new FeatureException(e);
		}
	}
}
