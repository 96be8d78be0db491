/*
 * Persists manual blacklist profiles and a separate list of blocked activities through
 * SettingsStore, and rebuilds BlackListProfile objects from the stored groups. A profile's flags
 * and blocked components live in its qualified PollBlacklist group, and its allowed components
 * live in its qualified PollWhitelist group. Component entries use a PBL-prefixed sanitised key
 * and keep the original name as the value, so reading them back returns the original names.
 * storeProfile replaces a profile wholesale by deleting both groups before rewriting them. Listing
 * goes through getAllSections and readProfile, which split a group's keys into flag entries and
 * PBL component entries.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Stores manual blacklist profiles in the settings storage. Each profile has a blacklist section
 * (PollBlacklist qualified by the profile name) holding the flags and blocked components, and a whitelist
 * section (PollWhitelist qualified by the profile name) holding the allowed components.
 */
public class DefaultManualBlacklistStorage implements ManualBlacklistStorage {
    /**
     * Marks component entries. readProfile treats only keys that start with this prefix as blocked
     * components, which keeps them apart from the flag keys stored in the same group.
     */
    static final String SECTION_APP_KEY = "PBL";
    /**
     * Its length, 14 characters, is how many leading characters getProfileNameFromSectionName cuts
     * from a group name.
     */
    static final String SECTION_BLACKLIST_NAME_PREF = "PollBlacklist_";
    
    static final String ENABLED = "enabled";
    static final String SECTION_NAME_BLACKLIST = "PollBlacklist";
    static final String SECTION_NAME_WHITELIST = "PollWhitelist";

    /**
     * This group is unqualified and shared by all profiles. Its entries are keyed by the raw
     * activity string, not by nameToKey.
     */
    private static final String SECTION_NAME_BLOCKED_ACTIVITIES = "BlockedActivityList";
    private static final String SAMSUNG_PACKAGE_DISABLING = "SamsungSoftBlocking";

    static final String FORCE_POLLING = "ForcePolling";
    /**
     * When qualified with a profile name, the flag keys land in that profile's blacklist group,
     * which is where readProfile finds them by their plain key names.
     */
    static final Key2 ENABLED_KEY = Key2.of(SECTION_NAME_BLACKLIST, ENABLED);
    
    static final Key2 FORCE_POLLING_KEY = Key2.of(SECTION_NAME_BLACKLIST, FORCE_POLLING);
    private static final Key2 SAMSUNG_PACKAGE_DISABLING_KEY = Key2.of(SECTION_NAME_BLACKLIST, SAMSUNG_PACKAGE_DISABLING);
    protected final SettingsStore storage;

    @Inject
    DefaultManualBlacklistStorage(final SettingsStore storage)
    {
       this.storage = storage;
    }

    /**
     * Convert a package or activity name to a storage key: the name is prefixed with PBL,
     * and all dots and all slashes become underscores.
     */
    static String nameToKey(final String packageOrActivity) {
        // Example: "com.example.app/.Main" becomes "PBLcom_example_app__Main", because the slash
        // and the dot after it each turn into an underscore.
        return SECTION_APP_KEY + packageOrActivity.replaceAll("\\.", "_").replaceAll("/", "_");
    }


    @Override
    public List<BlackListProfile> getProfiles(final ItemFilter<Boolean, BlackListProfile> filter)
    {
        // The list holds the groups under the PollBlacklist_ prefix plus the blocked-activity
        // group, so one extra profile is also built from that group.
        final List<SettingsBundle> allBundles = getAllSections();

        // map bundles to profiles
        final List<BlackListProfile> allProfiles = new ArrayList<BlackListProfile>();
        for (final SettingsBundle blacklistSection : allBundles) {
            allProfiles.add(getBlacklistProfileFromSection(blacklistSection));
        }

        // A null filter means no filtering, and every mapped profile is returned in the order its
        // group was listed.
        if (filter != null)
        {
            return ArrayStream.of(allProfiles).filter(filter).toList();
        }

        return allProfiles;
    }

    @Override
	public void storeProfile(final BlackListProfile blackListProfile)
	{
        // Deleting both groups first drops components that are no longer in the profile, which
        // writing over the old groups would leave behind. It also clears the flags, which are
        // rewritten last.
        removeByProfileName(blackListProfile.name());
        for(String blockedApplication : blackListProfile.getBlockedComponents())
        {
            addBlacklistedPackage(blackListProfile.name(), blockedApplication);
        }
        for(String allowedActv : blackListProfile.getAllowedComponents())
        {
            addAllowedActivity(blackListProfile.name(), allowedActv);
        }
        setEnabled(blackListProfile.name(), blackListProfile.isEnabled());
        setForcePolling(blackListProfile.name(), blackListProfile.isForcePolling());
        setSamsungPackageDisabling(blackListProfile.name(), blackListProfile.isSamsungPackageDisabling());
	}

    @Override
    public void addAllowedActivity(final String profileName, final String allowedActivity) {
        // The key is the sanitised name, while the value keeps the original string so readProfile
        // can return it unchanged.
        storage.updateEntry(getAllowedSectionNameFromProfileName(profileName).withSubKey(nameToKey(allowedActivity)), SettingValue.fromString(allowedActivity));
    }


	@Override
	public BlackListProfile readProfileByName(final String name) {
        // Same key construction as getBlockedSectionNameFromProfileName and
        // getAllowedSectionNameFromProfileName, converted to strings for getGroup.
        final Key2 blockedKey = Key2.of(SECTION_NAME_BLACKLIST).withQualifier(name);

		final SettingsBundle blacklistSection = storage.getGroup(blockedKey.toKeyString());

        final Key2 allowedKey = Key2.of(SECTION_NAME_WHITELIST).withQualifier(name);

		final SettingsBundle whitelistSection = storage.getGroup(allowedKey.toKeyString());
		
		return readProfile(blacklistSection, whitelistSection);
	}

    @Override
    public boolean isEnabled(final String name) {
        // A missing entry or a non-boolean value falls back to FALSE, so an unknown profile
        // reports false. The two flag readers below use the same fallback.
        return Boolean.TRUE.equals(storage.getEntry(ENABLED_KEY.withQualifier(name)).getBoolean().or(Boolean.FALSE));
    }

    @Override
    public boolean isForcePolling(final String name) {
        return Boolean.TRUE.equals(storage.getEntry(FORCE_POLLING_KEY.withQualifier(name)).getBoolean().or(Boolean.FALSE));
    }

    @Override
    public boolean isSamsungPackageDisabling(final String name) {
        return Boolean.TRUE.equals(storage.getEntry(SAMSUNG_PACKAGE_DISABLING_KEY.withQualifier(name)).getBoolean().or(Boolean.FALSE));
    }

    @Override
    public void resetProfiles(final ItemFilter<Boolean, BlackListProfile> filter)
	{
        // The mapping mirrors getProfiles, so the filter sees full profiles, including their flags
        // and components, when deciding what to delete.
        final List<SettingsBundle> allBundles = getAllSections();

		// map bundles to profiles
		final List<BlackListProfile> allProfiles = new ArrayList<BlackListProfile>();
		for (final SettingsBundle blacklistSection : allBundles) {
			allProfiles.add(getBlacklistProfileFromSection(blacklistSection));
		}

		final Iterable<BlackListProfile> profiles = filter != null ? ArrayStream.of(allProfiles).filter(filter).toList() : allProfiles;

		for (final BlackListProfile blackListProfile : profiles)
		{
			// Removal goes by name, so both the blacklist and the whitelist groups of each
			// selected profile are deleted.
			removeByProfileName(blackListProfile.name());
		}
	}
	
	private BlackListProfile getBlacklistProfileFromSection(final SettingsBundle blacklistSection)
	{
		// The whitelist group is not listed on its own. It is found by rebuilding its key from the
		// name cut out of the blacklist group's name.
		final String name = getProfileNameFromSectionName(blacklistSection.getName());

		final SettingsBundle whitelistSection =
            storage.getGroup(getAllowedSectionNameFromProfileName(name).toKeyString());

		return readProfile(blacklistSection, whitelistSection);
	}

    @Override
    public void removeBlockedApplication(final String profileName, final String blockedApplication) {
        // Uses the same sanitised key as addBlacklistedPackage, so the caller passes the original
        // package or activity name, not the key.
        storage.removeEntry(Key2.of(SECTION_NAME_BLACKLIST, nameToKey(blockedApplication)).withQualifier(profileName));
    }

    @Override
    public void removeByProfileName(final String profileName) {
        storage.removeGroup(Key2.of(SECTION_NAME_BLACKLIST).withQualifier(profileName).toKeyString());
        storage.removeGroup(Key2.of(SECTION_NAME_WHITELIST).withQualifier(profileName).toKeyString());
    }

    private List<SettingsBundle> getAllSections() {
        // get all blacklist profile sections and the blocked activity section
        final String profilePrefix = Key2.of(SECTION_BLACKLIST_NAME_PREF).toKeyString();
        // The result is copied into a new ArrayList so the blocked-activity group can be appended
        // without touching the collection that listEntries returned.
        final List<SettingsBundle> allBundles = new ArrayList<SettingsBundle>(storage.listEntries(profilePrefix));
        allBundles.add(storage.getGroup(getBlockedActivitySectionName().toKeyString()));
        return allBundles;
    }

    @Override
    public void storeBlockedActivities(final Collection<String> blockedActivities) {
        for (final String blockedActivity : blockedActivities) {
            addBlockedActivity(blockedActivity);
        }
    }

    @Override
    public void removeBlockedActivities(final Collection<String> blockedActivities) {
        // Names must match the stored strings exactly, since they are used as keys without
        // nameToKey.
        for (final String blockedActivity : blockedActivities) {
            removeBlockedActivity(blockedActivity);
        }
    }

    /**
     * Are returned in alphabetical order.
     */
    @Override
    public Collection<String> readBlockedActivities() {
        final Collection<String> result = new ArrayList<String>();

        final Key2 section = getBlockedActivitySectionName();
        final SettingsBundle bundle = storage.getGroup(section.toKeyString());
        for (final String key : bundle.getKeys()) {
            final String activity = bundle.getEntry(key).getString().get().toString();
            // Entries whose string value is empty are skipped. get() is called without a presence
            // check, so each entry is expected to hold a string.
            if (!StringUtils2.isEmpty(activity)) {
                result.add(activity);
            }
        }

        // Natural String order compares UTF-16 code units, so upper-case names sort before
        // lower-case ones. The cast holds because result is an ArrayList.
        Collections.sort((List<String>) result);

        return result;
    }

    private void addBlockedActivity(final String activityName) {
        // Key and value are both the raw activity name, which lets readBlockedActivities read
        // names straight from the values.
        storage.updateEntry(getBlockedActivitySectionName().withSubKey(activityName), SettingValue.fromString(activityName));
    }

    private void removeBlockedActivity(final String packageOrActivity) {
        storage.removeEntry(getBlockedActivitySectionName().withSubKey(packageOrActivity));
    }

    private static Key2 getBlockedActivitySectionName() {
        return Key2.of(SECTION_NAME_BLOCKED_ACTIVITIES);
    }

    private static BlackListProfile readProfile(final SettingsBundle blacklistSection, final SettingsBundle whitelistSection) {
        final BlackListProfile blackListProfile =
            BlackListProfile.create(getProfileNameFromSectionName(blacklistSection.getName()));

        // A key matches at most one branch, because none of the three flag names starts with PBL.
        // Keys that match no branch are ignored.
        for (final String key : blacklistSection.getKeys()) {

            if (ENABLED.equals(key)) {
                blackListProfile.setEnabled(Boolean.TRUE.equals(blacklistSection.getEntry(key).getBoolean().or(Boolean.FALSE)));
            }

            if (FORCE_POLLING.equals(key)) {
                blackListProfile.setForcePolling(Boolean.TRUE.equals(blacklistSection.getEntry(key).getBoolean().or(Boolean.FALSE)));
            }

            if (SAMSUNG_PACKAGE_DISABLING.equals(key)) {
                blackListProfile.setSamsungPackageDisabling(Boolean.TRUE.equals(blacklistSection.getEntry(key).getBoolean().or(Boolean.FALSE)));
            }

            // Only PBL keys with a string value count as blocked components, and it is the value,
            // not the key, that is added.
            if (key.startsWith(SECTION_APP_KEY) && blacklistSection.getEntry(key).getString().isPresent()) {
                blackListProfile.addBlockedComponent(blacklistSection.getEntry(key).getString().get().toString());
            }
        }

        // Every whitelist entry is taken as an allowed component, with no prefix test and no
        // isPresent check, so each entry must hold a string.
        for (final String key : whitelistSection.getKeys()) {
            blackListProfile.addAllowedComponent(whitelistSection.getEntry(key).getString().get().toString());
        }

        return blackListProfile;
    }

	private static String getProfileNameFromSectionName(final String blackListSectionName)
    {
		// remove PollBlacklist_ prefix
		return blackListSectionName.substring(SECTION_BLACKLIST_NAME_PREF.length());
	}

	private static Key2 getAllowedSectionNameFromProfileName(final String profileName) {
		// add prefix PollWhitelist_
        return Key2.of(SECTION_NAME_WHITELIST).withQualifier(profileName);
	}

    private static Key2 getBlockedSectionNameFromProfileName(final String profileName) {
        // add prefix PollBlacklist_
        return Key2.of(SECTION_NAME_BLACKLIST).withQualifier(profileName);
    }

	void addBlacklistedPackage(final String name, final String blockedApplication) {
        // Blacklist counterpart of addAllowedActivity: it writes the sanitised key with the
        // original name as the value.
        storage.updateEntry(getBlockedSectionNameFromProfileName(name).withSubKey(nameToKey(blockedApplication)), SettingValue.fromString(blockedApplication));
	}
	
	boolean setEnabled(final String name, final boolean enabled) {
		// Returns whatever updateEntry reports, which storeProfile ignores.
		return storage.updateEntry(ENABLED_KEY.withQualifier(name), SettingValue.fromBoolean(enabled));
	}

	private boolean setForcePolling(final String name, final boolean forcePolling) {
		return storage.updateEntry(FORCE_POLLING_KEY.withQualifier(name), SettingValue.fromBoolean(forcePolling));
	}

    private boolean setSamsungPackageDisabling(final String name, final boolean disabling) {
        return storage.updateEntry(SAMSUNG_PACKAGE_DISABLING_KEY.withQualifier(name), SettingValue.fromBoolean(disabling));
    }
}
