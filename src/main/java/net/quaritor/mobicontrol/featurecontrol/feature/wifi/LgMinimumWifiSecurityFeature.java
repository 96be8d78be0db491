/*
 * Enforces the MinimumWifiSecurityLevel setting through LGMDMManager calls made for the injected
 * admin component. apply reads the device level and converts it to the app scale with
 * LgWifiSecurityLevel. It writes the configured level, or 0 when unset, only when the two differ,
 * and rollback writes 0. Unlike the LgMdmPolicy-based feature, it does not check admin state and
 * does not catch manager errors.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import android.content.ComponentName;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import java.util.Set;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RollbackFeature;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class LgMinimumWifiSecurityFeature extends RollbackFeature {
	private static final String SETTING_NAME = "MinimumWifiSecurityLevel";
	private static final Key2 SETTING_KEY = Key2.of("DeviceFeature", SETTING_NAME);
	private final SettingsStore settingsStorage;
	private final LGMDMManager lgManager;
	private final ComponentName adminComponent;

	@Inject
	protected LgMinimumWifiSecurityFeature(LGMDMManager lgManager, @Admin ComponentName adminComponent, SettingsStore settingsStorage) {
		this.settingsStorage = settingsStorage;
		this.lgManager = lgManager;
		this.adminComponent = adminComponent;
	}

	/**
	 * Read and write are protected, so a subclass can replace how levels reach the device without
	 * changing apply or rollback.
	 */
	protected int readSecurityLevel() {
		return LgWifiSecurityLevel.fromLgLevel(lgManager.getWiFiSecurityLevel(adminComponent)).getMcLevel();
	}

	protected void writeSecurityLevel(int level) throws FeatureException {
		int lgLevel = LgWifiSecurityLevel.fromMcLevel(level).getLgLevel();
		lgManager.setWiFiSecurityLevel(adminComponent, lgLevel);
	}

	@Override
	public Set<String> getKeys() {
		return ImmutableSet.of(SETTING_NAME);
	}

	@Override
	public void apply() throws FeatureException {
		int current = readSecurityLevel();
		// If the setting holds no integer, the expected level is 0, the same value rollback
		// writes.
		int expected = settingsStorage.getEntry(SETTING_KEY).getInteger().or(0);

		if (current != expected) {
			writeSecurityLevel(expected);
		}
	}

	@Override
	public boolean isRollbackNeeded() {
		// Any non-zero device level, once converted, counts as an active restriction.
		return readSecurityLevel() != 0;
	}

	@Override
	protected void rollbackInternal() throws FeatureException {
		writeSecurityLevel(0);
	}

}
