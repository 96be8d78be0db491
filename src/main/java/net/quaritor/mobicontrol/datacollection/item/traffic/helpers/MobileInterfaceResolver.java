/*
 * Gives byte counters per network type by first resolving an interface name and then reading
 * TrafficStats counters for that name through reflection. A name is looked up in three places in
 * turn: this instance's Optional field, then the settings store keyed per network type, then
 * ConnectivityManager.getLinkProperties. A name found through getLinkProperties is written back to
 * settings. For mobile only, TrafficStats.getMobileIfaces is the last resort. Every counter method
 * returns -1 when no name resolves or the reflective call fails.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and caches the interface names of network types and reads their traffic counters from
 * TrafficStats. Interface names are read using getLinkProperties and getInterfaceName through reflection.
 * If the mobile interface name cannot be read that way, detectMobileInterface is used as a fall back.
 * 
 */
public class MobileInterfaceResolver extends InterfaceTrafficReader {

	private static final String TRAFFIC_STATS_CLASS = "android.net.TrafficStats";

	private static final String RX_BYTES_METHOD = "getRxBytes";
	private static final String TX_BYTES_METHOD = "getTxBytes";
	private static final String LINK_PROPERTIES_METHOD = "getLinkProperties";
	private static final String MOBILE_IFACES_METHOD = "getMobileIfaces";

	private static final Logger logger = LoggerFactory.getLogger(MobileInterfaceResolver.class);

	/**
	 * Base key for the persisted names. Each network type gets its own entry through a qualifier
	 * made with String.valueOf(networkType).
	 */
	private static final String INTERFACE_NAMES_KEY = "TemInterafaceNames";
	private static final Key2 interfaceNamesSetting = Key2.of(INTERFACE_NAMES_KEY);

	private final ConnectivityManager connectivityManager;
	private final SettingsStore preferences;
	
	/**
	 * Absent until a name resolves. Once present, it is kept for the life of the instance and no
	 * further lookups are made.
	 */
	private Optional<String> mobileInterfaceNames;
	private Optional<String> cellInterfaceNames;
	private Optional<String> wifiInterfaceNames;

	@Inject
	public MobileInterfaceResolver(final Context context, final SettingsStore preferences) {
		this.mobileInterfaceNames = Optional.absent();
		this.cellInterfaceNames = Optional.absent();
		this.wifiInterfaceNames = Optional.absent();
		this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.preferences = preferences;		
	}

	@Override
	public long getMobileRxBytes() {
		return readRxBytes(resolveMobileInterfaces().orNull());
	}

	@Override
	public long getMobileTxBytes() {
		return readTxBytes(resolveMobileInterfaces().orNull());
	}

	@Override
	public long getWifiRxBytes() {
		return readRxBytes(resolveWifiInterfaces().orNull());
	}

	@Override
	public long getWifiTxBytes() {
		return readTxBytes(resolveWifiInterfaces().orNull());
	}

	@Override
	public long getCellRxBytes() {
		return readRxBytes(resolveCellInterfaces().orNull());
	}

	@Override
	public long getCellTxBytes() {
		return readTxBytes(resolveCellInterfaces().orNull());
	}

	private Optional<String> resolveMobileInterfaces() {
		if (!mobileInterfaceNames.isPresent()) {
			// An absent result is not remembered, so each later call tries settings and reflection
			// again.
			mobileInterfaceNames = readInterfaceName(ConnectivityManager.TYPE_MOBILE);
		}
		if(!mobileInterfaceNames.isPresent()){
			logger.error("Failed to read mobile interface types. Try another method.");
			// The fallback name is kept in the field only and is not written to settings. If it is
			// also absent, the error is logged again on the next call.
			mobileInterfaceNames = detectMobileInterface();
		}
		return mobileInterfaceNames;
	}

	private Optional<String> resolveWifiInterfaces() {
		if (!wifiInterfaceNames.isPresent()) {
			wifiInterfaceNames = readInterfaceName(ConnectivityManager.TYPE_WIFI);
		}
		return wifiInterfaceNames;
	}

	private Optional<String> resolveCellInterfaces() {
		if (!cellInterfaceNames.isPresent()) {
			cellInterfaceNames = readInterfaceName(ConnectivityManager.TYPE_MOBILE_DUN);
		}
		return cellInterfaceNames;
	}

	/**
	 * Fetches interface name for the given network type. Name is read from the preferences
	 * if exists. If not getLinkProperties method is called using reflection and if it's
	 * successful result is also saved to the preferences. Otherwise an absent value
	 * is returned.
	 * @param networkType one of the network types to read the interface names for ex.
	 * {@code ConnectivityManager.TYPE_MOBILE}, {@code ConnectivityManager.TYPE_WIFI}
	 *
	 * @return Optional of String. Else absent Optional.
     */
	private Optional<String> readInterfaceName(int networkType) {
		// A persisted name wins, so a name stored earlier survives new instances and is never
		// refreshed from LinkProperties.
		Optional<String> interfaces = readCachedInterface(networkType);

		if(interfaces.isPresent()) {
			return interfaces;
		}
		try {
			// The method is looked up with a primitive int parameter. invoke boxes networkType to
			// match it.
			LinkProperties linkProperties = (LinkProperties) linkPropertiesMethod().invoke(connectivityManager, networkType);

			if (linkProperties == null) {
				logger.error("Failed to get LinkProperty for {}", networkType);
			} else {
				String interfaceName = linkProperties.getInterfaceName();

				// An empty or missing interface name leaves the result absent and is not
				// persisted, so it is looked up again later.
				if(!StringUtils2.isEmpty(interfaceName)) {
					interfaces = Optional.of(interfaceName);
					cacheInterface(networkType, interfaceName);
				}
			}
		} catch (InvocationTargetException e) {
			logger.error("Failed to get LinkProperty for {}", networkType, e);
		} catch (NoSuchMethodException e) {
			logger.error("Failed to get LinkProperty for {}", networkType, e);
		} catch (IllegalAccessException e) {
			logger.error("Failed to get LinkProperty for {}", networkType, e);
		}
		// Absent after any of the caught reflection failures or a null LinkProperties.
		return interfaces;
	}

	private Optional<String> readCachedInterface(int networkType) {
		Key2 formattedKey = interfaceNamesSetting.withQualifier(String.valueOf(networkType));
		return preferences.getEntry(formattedKey).getString();
	}

	private void cacheInterface(int networkType, String value) {
		Key2 formattedKey = interfaceNamesSetting.withQualifier(String.valueOf(networkType));
		SettingValue settingValue = SettingValue.fromString(value);

		preferences.updateEntry(formattedKey, settingValue);
	}

	/**
	 * Reads the mobile interface names from TrafficStats and returns the first one.
	 *
	 * @return Optional<String> name of the mobile interface. If no name can be found
	 * 			return absent optional.
     */
	private static Optional<String> detectMobileInterface() {
		String[] ifaceNames = null;
		try {
			Class trafficStatsClass = Class.forName(TRAFFIC_STATS_CLASS);
			// getDeclaredMethod also finds non-public methods declared on TrafficStats, so
			// setAccessible(true) is needed before the static invoke with a null receiver.
			Method getMobileIfaces = trafficStatsClass.getDeclaredMethod(MOBILE_IFACES_METHOD);

			getMobileIfaces.setAccessible(true);
			ifaceNames = (String[]) getMobileIfaces.invoke(null);
			getMobileIfaces.setAccessible(false);

		} catch (ClassNotFoundException e) {
			logger.error("Failed to get Mobile Interface name", e);
		} catch (NoSuchMethodException e) {
			logger.error("Failed to get Mobile Interface name", e);
		} catch (IllegalAccessException e) {
			logger.error("Failed to get Mobile Interface name", e);
		} catch (InvocationTargetException e) {
			logger.error("Failed to get Mobile Interface name", e);
		}

		// Only the first name is used. A null or empty array gives absent, and a null first
		// element also gives absent through fromNullable.
		return ifaceNames == null || ifaceNames.length == 0 ? Optional.<String> absent() : Optional.fromNullable(ifaceNames[0]);
	}

	private static long readTxBytes(String interfaceName) {
		// -1 marks "no value" when the name is null or the reflective read fails.
		long result = -1;
		if (interfaceName != null) {
			try {
				Method getTotalRxBytes = txBytesMethod();

				getTotalRxBytes.setAccessible(true);
				result = (Long) getTotalRxBytes.invoke(null, interfaceName);
				getTotalRxBytes.setAccessible(false);
			} catch (IllegalAccessException e) {
				logger.error("Failed to get Tx Bytes for {}", interfaceName, e);
			} catch (NoSuchMethodException e) {
				logger.error("Failed to get Tx Bytes for {}", interfaceName, e);
			} catch (InvocationTargetException e) {
				logger.error("Failed to get Tx Bytes for {}", interfaceName, e);
			} catch (ClassNotFoundException e) {
				logger.error("Failed to get Tx Bytes for {}", interfaceName, e);
			}
		}
		return result;
	}

	private static long readRxBytes(String interfaceName) {
		long result = -1;
		if (interfaceName != null) {
			try {
				Method getTotalRxBytes = rxBytesMethod();

				getTotalRxBytes.setAccessible(true);
				result = (Long) getTotalRxBytes.invoke(null, interfaceName);
				getTotalRxBytes.setAccessible(false);
			} catch (IllegalAccessException e) {
				logger.error("Failed to get Rx Bytes for {}", interfaceName, e);
			} catch (NoSuchMethodException e) {
				logger.error("Failed to get Rx Bytes for {}", interfaceName, e);
			} catch (InvocationTargetException e) {
				logger.error("Failed to get Rx Bytes for {}", interfaceName, e);
			} catch (ClassNotFoundException e) {
				logger.error("Failed to get Rx Bytes for {}", interfaceName, e);
			}
		}
		return result;
	}

	/**
	 * The class and method are looked up again on every read. Nothing is cached.
	 */
	private static Method rxBytesMethod() throws NoSuchMethodException, ClassNotFoundException {
		return Class.forName(TRAFFIC_STATS_CLASS).getDeclaredMethod(RX_BYTES_METHOD, String.class);
	}

	private static Method txBytesMethod() throws NoSuchMethodException, ClassNotFoundException {
		return Class.forName(TRAFFIC_STATS_CLASS).getDeclaredMethod(TX_BYTES_METHOD, String.class);
	}

	private Method linkPropertiesMethod() throws NoSuchMethodException {
		// getMethod searches the public methods of the manager's runtime class, including
		// inherited ones.
		return connectivityManager.getClass().getMethod(LINK_PROPERTIES_METHOD, Integer.TYPE);
	}
}
