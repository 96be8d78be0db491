/*
 * Keeps the app catalog. It derives request URLs from the catalog URL in settings, downloads or
 * loads the catalog JSON, persists it under the entries key, and parses it through the catalog
 * service into entries held in an in-memory list. Each parse flags entries as new unless they are
 * installed or were already marked seen at the same version, and announces an unread-number change
 * on the message bus. Seen versions, sort and filter flags, the new-item count and the raw JSON
 * all share one settings section. The visible-app queries read only the in-memory list, so they
 * return nothing until refresh or storeCatalog has run.
 */
package net.quaritor.mobicontrol.appcatalog;

import io.reactivex.Observable;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import net.quaritor.comm.connection.ConnectionInfo;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.ui.NewItemCounter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppCatalog  implements NewItemCounter {
	private final SettingsStore settings;
	private final MessageBus messageBus;
	private final AppCatalogService catalogClient;
	private static final Logger LOG = LoggerFactory.getLogger(AppCatalog.class);
	/**
	 * Filled only by refresh and storeCatalog; copy-on-write, so the Rx queries iterate a stable
	 * snapshot even while the list is replaced.
	 */
	private final List<AppCatalogEntry> apps = new CopyOnWriteArrayList<>();
	/**
	 * Decides whether consumer or Amazon market apps are visible.
	 */
	private final Vendor vendor;

	/**
	 * Section in settings where the catalog data is stored
	 */
	public static final String CATALOGUE_SECTION="AppCatalogue";
	/**
	 * Setting key in settings where the catalog URL must be stored
	 */
	public static final Key2 CATALOG_URL=Key2.of(CATALOGUE_SECTION, "CatalogURL");
	/**
	 * Setting key in settings where the sort order flag will be stored
	 */
	public static final Key2 SORT_FLAG=Key2.of(CATALOGUE_SECTION, "SortFlag");
	/**
	 * Setting key in settings where the filter flag will be stored
	 */
	public static final Key2 FILTER_FLAG=Key2.of(CATALOGUE_SECTION, "FilterFlag");
	public static final Key2 NEW_ITEM_COUNT = Key2.of(CATALOGUE_SECTION, "app_cat_new_item_count");
	/**
	 * Regex for a literal dot, used by getSettingKey to strip dots from app ids.
	 */
	public static final String DOT_REGEX ="\\.";
	/**
	 * Returned by getFilterFlag when no filter flag is stored; it has the low four bits set.
	 */
	public static final int DEFAULT_FILTER_FLAG = 0x0F;
	public static final Key2 ENTRIES=Key2.of(CATALOGUE_SECTION, "entries");
	public static final String EMPTY = "";

	/**
	 * Constructor that sets the settings and network client
	 * @param settingsStorage the settings storage
	 * @param messageBus the message bus used to announce unread number changes
	 * @param catalogClient the network client
	 * @param agentConfiguration the agent configuration providing the device vendor
	 */
	@Inject
	public AppCatalog(SettingsStore settingsStorage,
					  MessageBus messageBus,
					  AppCatalogService catalogClient, AgentConfiguration agentConfiguration) {
		this.settings=settingsStorage;
		this.messageBus = messageBus;
		this.catalogClient=catalogClient;
		// The vendor is read once here, so this instance never sees a later vendor change in the
		// agent configuration.
		this.vendor = agentConfiguration.getApiConfiguration().getVendor();
	}

	/**
	 * Returns the URL of the JSON data built from the catalog URL read from the settings
	 * @return the JSON data URL
	 */
	public String getJsonUrl() throws AppCatalogException {
		return buildUrl("/json/");
	}

	private String getCatalogUrl() throws AppCatalogException {
		String url = settings.getEntry(CATALOG_URL).getString().orNull();

		// A missing URL becomes an exception, so every URL builder fails before any request when
		// the catalog is not configured.
		if (url == null) {
			throw new AppCatalogException("App Catalog URL not configured");
		}

		return url;
	}

	private String buildUrl(String resource) throws AppCatalogException {
		String url = getCatalogUrl();
		// Inserts the resource before the last path segment: for a catalog URL ending in
		// "a/b/tok", "/json/" gives "a/b/json/tok".
		int pos = url.lastIndexOf("/".charAt(0));
		String token = url.substring(pos + 1);
		return url.substring(0, pos) + resource + token;
	}
	/**
	 * Records the entry's current version under its dot-stripped key, so isNew treats the entry as
	 * old until its version changes; it also clears the selection and tells listeners that the
	 * unread number changed.
	 */
	public void markAsSeen(AppCatalogEntry entry) {
		final Key2 key = getSettingKey(entry.getAppId());
		final SettingValue value = SettingValue.of(entry.getVersion());
		entry.setSelected(false);
		settings.updateEntry(key, value);
		messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED"));
	}
	/**
	 * Dots are removed from the id, so "com.example.app" is stored under "comexampleapp" in the
	 * catalog section.
	 */
	public Key2 getSettingKey(final String appID) {
		return Key2.of(CATALOGUE_SECTION, appID.replaceAll(DOT_REGEX, EMPTY));
	}

	@Override
	public int getNewItemCount() {
		return settings.getEntry(NEW_ITEM_COUNT).getInteger().or(0);
	}

	public void setNewItemCount(int newItemCount) {
		settings.updateEntry(NEW_ITEM_COUNT, SettingValue.of(newItemCount));
	}
	private boolean isNew(AppCatalogEntry entry) {
		// An entry is new only when it is not installed and its version differs from the one
		// stored by markAsSeen.
		if(isStoredValueEqual(entry.getAppId(), entry.getVersion()) || entry.getInstallStatus().isAppInstalled()) {
			return false;
		}
		return true;
	}
	private boolean isStoredValueEqual(String appId, String appversion) {
		final Key2 key = getSettingKey(appId);
		final String previousVersion = settings.getEntry(key).getString().or(EMPTY);
		// A null version never matches, so an entry without a version counts as new unless it is
		// installed.
		return appversion != null && appversion.equals(previousVersion);
	}

	public ConnectionInfo buildConfigureRequest(AppCatalogEntry entry) throws AppCatalogException {
		String url = buildConfigureUrl(entry);
		return catalogClient.fetchConfiguration(url);
	}

	/**
	 * Appends the app id to the configure URL: "a/b/tok" with id "x.y" gives
	 * "a/b/configureApp/tok/x.y".
	 */
	private String buildConfigureUrl(AppCatalogEntry entry) throws AppCatalogException {
		String configUrl = buildUrl("/configureApp/");
		return configUrl.concat("/" + entry.getAppId());
	}

	public String fetchCatalog(String description) {
		try {
			return catalogClient.fetchDescription(description, this);
		} catch (AppCatalogException ex) {
			LOG.error("", ex);
			return EMPTY;
		}
	}

	public int getSortFlag() {
		return settings.getEntry(SORT_FLAG).getInteger().or(0);
	}

	public void setSortFlag(int sortFlag) {
		settings.updateEntry(SORT_FLAG, SettingValue.of(sortFlag));
	}

	public int getFilterFlag() {
		// Falls back to 0x0F when no filter is stored, while the sort flag falls back to 0.
		return settings.getEntry(FILTER_FLAG).getInteger().or(DEFAULT_FILTER_FLAG);
	}

	public void setFilterFlag(int filterFlag) {
		settings.updateEntry(FILTER_FLAG, SettingValue.of(filterFlag));
	}

	/**
	 * Refreshes the contents of the catalog from the network and stores them
	 * @throws MobiControlException if the catalog cannot be downloaded or parsed
	 */
	public List<AppCatalogEntry> refresh() throws MobiControlException {
		String json = catalogClient.downloadJson(getJsonUrl());
		// The raw JSON is persisted before parsing, so if parsing throws, the store already holds
		// the new text while the in-memory list keeps the previous entries.
		settings.updateEntry(ENTRIES, SettingValue.of(json));

		final List<AppCatalogEntry> parsedApps = parseApps(json);
		apps.clear();
		apps.addAll(parsedApps);
		// The returned list holds the same entry objects that are now kept in the in-memory list.
		return parsedApps;
	}

	/**
	 * Reads the contents of the catalog from the persistent store
	 * @return the list of catalog entries
	 */
	public List<AppCatalogEntry> getStoredApps() {
		// Parses the persisted JSON afresh on each call and leaves the in-memory list alone; a
		// missing entry or unparseable data yields an empty list, and bad data is also logged.
		Optional<String> optional = settings.getEntry(ENTRIES).getString();
		if(optional.isPresent()) {
			final String value = optional.get();
			try {
				return parseApps(value);
			} catch (AppCatalogException e) {
				LOG.error("Invalid JSON stored in database for app catalog data", e);
			}
		}
		return new ArrayList<>();
	}
	/**
	 * Uses the same persist-then-parse order as refresh, for JSON obtained elsewhere.
	 */
	public void storeCatalog(String value) throws AppCatalogException {
		settings.updateEntry(ENTRIES, SettingValue.of(value));
		final List<AppCatalogEntry> parsedApps = parseApps(value);
		apps.clear();
		apps.addAll(parsedApps);
	}

	public List<AppCatalogEntry> parseApps(String json) throws AppCatalogException {
		List<AppCatalogEntry> entries = Collections.emptyList();
		// Null or empty input skips the service and yields an immutable empty list, which still
		// triggers the bus message below.
		if (json != null && !json.isEmpty()) {
			entries = this.catalogClient.parseApps(json);
		}

		for(AppCatalogEntry entry : entries) {
			// The selection marks the entry as new, and markAsSeen later clears it.
			entry.setSelected(isNew(entry));
		}

		// Sent on every parse, including the parses done by getStoredApps and getStoredApp, so
		// listeners recount after each one.
		messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED"));
		return entries;
	}
	/**
	 * Clears the Catalog data from preferences settings
	 */
	public void clearStoredApps() {
		// The group passed here is the section shared by the catalog URL, the flags, the new-item
		// count, the seen versions and the entries.
		settings.removeGroup(CATALOGUE_SECTION);
	}

	/**
	 * Retrieves the Catalog entry based on package ID
	 */
	public AppCatalogEntry getStoredApp(String packageName) {
		// Re-parses the stored JSON on each call instead of reading the in-memory list, and
		// returns null when no entry has this id.
		for (AppCatalogEntry entry : getStoredApps()) {
			if (entry.getAppId().equals(packageName))
				return entry;
		}
		return null;
	}
	private boolean isPlayVisible(AppCatalogEntry a) {
		return (vendor != Vendor.AMAZON) && (a.getType().isPlayApp());
	}

	private boolean isAmazonVisible(AppCatalogEntry a) {
		return (vendor == Vendor.AMAZON) && (a.getType().isAmazonApp());
	}

	public List<AppCatalogEntry> getVisibleApps() {
		// Iterates a snapshot of the in-memory list, keeps the visible entries, sorts them by
		// case-insensitive name and blocks until the new list is ready.
		return Observable.just(apps).flatMapIterable(list -> list).filter(entry -> isVisible(entry)).sorted(AppSortOrder.SORT_BY_NAME).toList().blockingGet();
	}

	private boolean isVisible(AppCatalogEntry a) throws Exception {
		// Non-market apps are always visible; consumer apps are visible only when the vendor is
		// not Amazon, and Amazon apps only when it is.
		return isAmazonVisible(a) || !a.getType().isMarketApp() || isPlayVisible(a);
	}

	public Integer getMarketAppCount() {
		// Counts the visible entries whose type is consumer or Amazon, building the visible list
		// through getVisibleApps.
		return Observable.fromCallable( new Callable<List<AppCatalogEntry>>() {
			@Override
			public List<AppCatalogEntry> call() throws Exception {
				return getVisibleApps();
			}
		}).flatMapIterable(appCatalogEntries -> appCatalogEntries).map(AppCatalogEntry::getType).filter(AppType::isMarketApp).toList().map(List::size).blockingGet();
	}

	public Integer getNonMarketAppCount() {
		// Visible entries minus market ones gives the enterprise entries: with 5 visible entries
		// of which 3 are market apps, this returns 2.
		return getVisibleApps().size() - getMarketAppCount();
	}

	public AppCatalogEntry getVisibleApp(final String packageId) {
		// Returns the first visible entry, in name order, whose id equals packageId; when nothing
		// matches, the empty Maybe makes blockingGet return null.
		return Observable.fromIterable(getVisibleApps()).filter(value -> matchesPackage(packageId, value)).firstElement().blockingGet();
	}

	private static boolean matchesPackage(String packageId, AppCatalogEntry e) throws Exception {
		return packageId.equals(e.getAppId());
	}

}
