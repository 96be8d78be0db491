/*
 * Keeps a device's connection and enrollment identity as keyed entries in a SettingsStore: names,
 * IDs, account type, token URL, UUID, certificate and deploy-server addresses. Getters read the
 * store on every call, so the only state held in the object is the one-permit semaphore behind
 * lock, unlock and sync. writeTo and readFrom copy a subset to and from BackupStorage using bare
 * sub-keys. loadFrom applies a snapshot: deploy servers are restored only when the snapshot has
 * deploy keys, and the primary server is selected before any address is written. It ends by
 * handing any snapshot server version to ServerUpgradeHandler, which stores it and may broadcast
 * an upgrade. Internal mode is delegated to InternalModeSettings.
 */
package net.quaritor.comm.connection;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import net.quaritor.comm.DeployServerKeys;
import net.quaritor.comm.host.HostResolver;
import net.quaritor.mobicontrol.agent.backup.BackupStorage;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.log.Logger2;

@Singleton
public class DefaultConnectionSettings implements ConnectionSettings {
    /**
     * Exclusive upper bound for the alternative-server scan in restoreDeployServerAddresses, so
     * prefixes for k = 1 to 4 are read.
     */
    private static final int maxDeployServers = 5;

    public static final Key2 serverNameKey = Key2.of("Enrolment", "ServerName");
    public static final Key2 accountTypeKey = Key2.of("Device", "AndroidAccountType");
    public static final Key2 accountTokenUrlKey = Key2.of("Device", "AndroidAccountRequestTokenUrl");

    public static final Key2 deviceIdKey = Key2.of("_private", "DeviceID");

    static final Key2 deviceNameKey = Key2.of("Device", "DeviceName");

    static final Key2 deviceClassKey = Key2.of("Device", "DeviceClass");

    static final Key2 siteNameKey = Key2.of("Info", "SiteName");

    static final Key2 methodKey = Key2.of("Info", "Method");

    static final Key2 uuidKey = Key2.of("Device", "UUID");

    static final Key2 userEmailKey = Key2.of("Device", "EnrolledUserEmail");

    static final Key2 skipAccountAdditionKey = Key2.of("Info", "SkipGoogleAccountAddition");

    private static final Key2 certIdKey = Key2.of("Comm", "CertId");
    private static final Key2 enrollmentIdKey = Key2.of("Info", "EnrollmentID");

    private static final Key2 deploySvr1Key = Key2.of("Connection", "DeploySvr1");
    private static final Key2 addDeviceRuleIdKey = Key2.of("Device", "AddDeviceRuleId");

    private final Logger2 logger;
    private final SettingsStore store;
    private final InternalModeSettings internalModeSettings;
    private final HostResolver hostResolver;
    private final ServerUpgradeHandler upgradeHandler;

    /**
     * One permit, so at most one holder at a time. A Semaphore is not reentrant: a second lock by
     * the same caller blocks until someone calls unlock.
     */
    private final Semaphore lock;

    @Inject
    public DefaultConnectionSettings(Logger2 logger, SettingsStore store, InternalModeSettings internalModeSettings, HostResolver hostResolver, ServerUpgradeHandler upgradeHandler) {
        this.logger = logger;
        this.store = store;
        this.internalModeSettings = internalModeSettings;

        this.hostResolver = hostResolver;

        this.upgradeHandler = upgradeHandler;

        this.lock = new Semaphore(1);
    }

    @Override
    public void lock() {
        // Ignores thread interrupts and waits until the permit is free.
        lock.acquireUninterruptibly();
    }

    @Override
    public void unlock() {
        lock.release();
    }

    @Override
    public void sync() {
        // Blocks until any current holder unlocks, then gives the permit back at once. This lets a
        // caller wait for work already in progress under the lock.
        lock();
        unlock();
    }

    @Override
    public void setMethod(int method) {
        store.updateEntry(methodKey, SettingValue.fromInt(method));
    }

    @Override
    public ConnectionTarget getConnectionTarget() {
        // Precondition: a device ID must be stored before a target can be built, otherwise
        // IllegalStateException is thrown.
        if (!getDeviceId().isPresent()) {
            throw new IllegalStateException("[ConnectionSettings] Must be a valid DeviceId!");
        }

        // The server address is taken from the account token URL entry. When it is missing, the
        // next check throws.
        final Optional<String> serverAddress = store.getEntry(accountTokenUrlKey).getString().or(Optional.<String>absent());
        if (!serverAddress.isPresent()) {
            throw new IllegalStateException("[ConnectionSettings] Key " + accountTokenUrlKey + " must be defined!");
        }

        // Every '!' is stripped before resolving, for example "!srv:5494" becomes "srv:5494".
        final String server = serverAddress.get().replace("!", "");

        return new ConnectionTarget(hostResolver.resolve(server));
    }

    /**
     * Static so that toSettingsMap can read the same entry without an instance.
     */
    private static Optional<String> readDeviceName(SettingsStore store) {
        return store.getEntry(deviceNameKey).getString();
    }

    @Override
    public Optional<String> getDeviceName() {
        return readDeviceName(store);
    }

    @Override
    public void setDeviceName(String deviceName) {
        logger.info("[ConnectionSettings] Renaming device to: " + deviceName);
        store.updateEntry(deviceNameKey, SettingValue.fromString(deviceName));
    }

    private static Optional<String> readDeviceClass(SettingsStore store) {
        return store.getEntry(deviceClassKey).getString();
    }

    @Override
    public Optional<String> getDeviceClass() {
        return readDeviceClass(store);
    }

    @Override
    public void setDeviceClass(String deviceClass) {
        store.updateEntry(deviceClassKey, SettingValue.fromString(deviceClass));
    }

    @Override
    public Optional<String> getSiteName() {
        return readSiteName(store);
    }

    private static Optional<String> readSiteName(SettingsStore store) {
        return store.getEntry(siteNameKey).getString();
    }

    @Override
    public void setSiteName(String siteName) {
        store.updateEntry(siteNameKey, SettingValue.fromString(siteName));
    }

    @Override
    public Optional<String> getDeviceId() {
        return store.getEntry(deviceIdKey).getString();
    }

    @Override
    public void setDeviceId(String deviceId) {
        store.updateEntry(deviceIdKey, SettingValue.fromString(deviceId));
    }

    @Override
    public Optional<String> getEnrollmentId() {
        return store.getEntry(enrollmentIdKey).getString();
    }

    @Override
    public void setEnrollmentId(String enrollmentId) {
        // A null ID is not stored. It removes any existing enrollment entry instead.
        final Optional<String> value = Optional.fromNullable(enrollmentId);

        if (value.isPresent()) {
            store.updateEntry(enrollmentIdKey, SettingValue.fromString(value.get()));
        } else {
            removeEnrollmentId();
        }
    }

    @Override
    public void removeEnrollmentId() {
        store.removeEntry(enrollmentIdKey);
    }

    @Override
    public boolean isInternalMode() {
        return internalModeSettings.isInternalMode();
    }

    @Override
    public void setInternalMode(boolean internalMode) {
        internalModeSettings.setInternalMode(internalMode);
    }

    @Override
    public String getUuid() {
        // Created lazily. When the entry is missing or empty, a random UUID is generated and
        // persisted, so later calls return the same value until the entry is removed.
        String uuid = store.getEntry(uuidKey).getString().orNull();
        if (StringUtils2.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            setUuid(uuid);
        }
        return uuid;
    }

    private void setUuid(final String uuid) {
        store.updateEntry(uuidKey, SettingValue.fromString(uuid));
    }

    @Override
    public Optional<String> getUserEmail() {
        return store.getEntry(userEmailKey).getString();
    }

    @Override
    public void setUserEmail(String userEmail) {
        // Null removes the entry, so getUserEmail then reports absent.
        if (userEmail == null) {
            store.removeEntry(userEmailKey);
        } else {
            store.updateEntry(userEmailKey, SettingValue.fromString(userEmail));
        }
    }

    @Override
    public AndroidWorkAccountType getAccountType() {
        // A missing entry is passed to fromInt as -1.
        AndroidWorkAccountType accountType = AndroidWorkAccountType.fromInt(store.getEntry(accountTypeKey).getInteger().or(-1));
        logger.debug("AndroidWorkGoogleAccountType:" + accountType.name());
        return accountType;
    }

    /**
     * String entries are written only when present. Account type, the skip flag (1 or 0) and the
     * UUID are always written. Calling getUuid may generate and persist a new UUID as a side
     * effect. Backup keys are bare sub-keys, for example "SiteName". Enrollment ID, cert ID and
     * deploy servers are not written.
     */
    @Override
    public void writeTo(BackupStorage settings) {
        Optional<String> siteName = getSiteName();
        if (siteName.isPresent()) {
            settings.putString(siteNameKey.getSubKey(), siteName.get());
        }
        Optional<String> deviceClass = getDeviceClass();
        if (deviceClass.isPresent()) {
            settings.putString(deviceClassKey.getSubKey(), deviceClass.get());
        }
        Optional<String> deviceName = getDeviceName();
        if (deviceName.isPresent()) {
            settings.putString(deviceNameKey.getSubKey(), deviceName.get());
        }
        Optional<String> deviceId = getDeviceId();
        if (deviceId.isPresent()) {
            settings.putString(deviceIdKey.getSubKey(), deviceId.get());
        }
        Optional<String> userEmail = getUserEmail();
        if (userEmail.isPresent()) {
            settings.putString(userEmailKey.getSubKey(), userEmail.get());
        }
        AndroidWorkAccountType accountType = getAccountType();
        settings.putInt(accountTypeKey.getSubKey(), accountType.toInt());
        settings.putInt(skipAccountAdditionKey.getSubKey(), isSkipGoogleAccountAddition() ? 1 : 0);
        Optional<String> managedGooglePlayAccountRequestToken = getAccountTokenUrl();
        if (managedGooglePlayAccountRequestToken.isPresent()) {
            settings.putString(accountTokenUrlKey.getSubKey(), managedGooglePlayAccountRequestToken.get());
        }
        settings.putString(uuidKey.getSubKey(), getUuid());
    }

    @Override
    public void readFrom(BackupStorage settings) {
        // Every value is applied whether or not the backup contains it, and these are overridable
        // calls, so subclass setters run too. setUserEmail and setAccountTokenUrl remove their
        // entries on null.
        setSiteName(settings.getString(siteNameKey.getSubKey()));
        setDeviceClass(settings.getString(deviceClassKey.getSubKey()));
        setDeviceId(settings.getString(deviceIdKey.getSubKey()));
        setDeviceName(settings.getString(deviceNameKey.getSubKey()));
        setUuid(settings.getString(uuidKey.getSubKey()));
        setUserEmail(settings.getString(userEmailKey.getSubKey()));
        setAccountType(AndroidWorkAccountType.fromInt(settings.getInt(accountTypeKey.getSubKey())));
        setAccountTokenUrl(settings.getString(accountTokenUrlKey.getSubKey()));
        // Applied last. This can only turn the flag on; a zero leaves any existing value.
        applySkipAccountAddition(settings.getInt(skipAccountAdditionKey.getSubKey()));
    }

    @Override
    public void clear() {
        // Device ID, UUID, method, deploy servers and the add-device rule ID are not removed, so
        // the device keeps its identity after clearing.
        logger.debug("[ConnectionSettings][clear]");
        store.removeEntry(siteNameKey);
        store.removeEntry(deviceClassKey);
        store.removeEntry(deviceNameKey);
        store.removeEntry(enrollmentIdKey);
        store.removeEntry(ServerUpgradeHandler.dsVersionKey);
        store.removeEntry(certIdKey);
        store.removeEntry(userEmailKey);
        internalModeSettings.clearInternalMode();
        store.removeEntry(accountTypeKey);
        store.removeEntry(skipAccountAdditionKey);
        store.removeEntry(accountTokenUrlKey);
        upgradeHandler.clearUpgradeState();
    }

    /**
     * Builds a map keyed by qualified name with at most three entries (site name, device class,
     * device name). Absent values are omitted, so an empty store gives an empty map.
     */
    public static Map<String, String> toSettingsMap(SettingsStore store) {
        Map<String, String> res = new HashMap<>();
        Optional<String> siteName = readSiteName(store);
        if (siteName.isPresent()) {
            res.put(siteNameKey.getQualifiedName(), siteName.get());
        }
        Optional<String> deviceClass = readDeviceClass(store);
        if (deviceClass.isPresent()) {
            res.put(deviceClassKey.getQualifiedName(), deviceClass.get());
        }
        Optional<String> deviceName = readDeviceName(store);
        if (deviceName.isPresent()) {
            res.put(deviceNameKey.getQualifiedName(), deviceName.get());
        }
        return res;
    }

    @Override
    public void loadFrom(final SnapshotWriter snapshot) {
        // Deploy servers are restored only when some snapshot key starts with "DeploySvr" or
        // "PDS". The primary server is selected before any address is written.
        if (hasDeploySettings(snapshot)) {
            prepareUpgrade();
            restoreDeployServers(snapshot);
            restoreDeployServerAddresses(snapshot);
        }

        // A null means the key is missing from the snapshot, and the stored value is kept.
        final String deviceId = snapshot.getString(deviceIdKey.getSubKey());
        if (deviceId != null) {
            setDeviceId(deviceId);
        }

        final String deviceName = snapshot.getString(deviceNameKey.getSubKey());
        if (deviceName != null) {
            // setDeviceName logs again, so a rename appears twice in the log.
            logger.info("[ConnectionSettings]Renaming device to: " + deviceName);
            setDeviceName(deviceName);
        }

        final String deviceClass = snapshot.getString(deviceClassKey.getSubKey());
        if (deviceClass != null) {
            setDeviceClass(deviceClass);
        }

        // Unlike the other fields, this is always written. A snapshot without the key resets the
        // flag to false.
        store.updateEntry(skipAccountAdditionKey, SettingValue.fromBoolean(snapshot.getBoolean(skipAccountAdditionKey.getSubKey(), false)));

        final String managedGooglePlayAccountRequestToken =
                snapshot.getString(accountTokenUrlKey.getSubKey());
        if (managedGooglePlayAccountRequestToken != null) {
            setAccountTokenUrl(managedGooglePlayAccountRequestToken);
        }

        final Integer accountType = snapshot.getInteger(accountTypeKey.getSubKey());
        if (accountType != null) {
            setAccountType(AndroidWorkAccountType.fromInt(accountType));
        }

        // Must run after the other fields. updateDsVersion reads the stored version before the
        // handler overwrites it, so the comparison uses the previous value.
        final String dsVersion = snapshot.getString(ServerUpgradeHandler.dsVersionKey.getSubKey());
        if (dsVersion != null) {
            updateDsVersion(dsVersion);
        }
    }

    @Override
    public boolean isSkipGoogleAccountAddition() {
        // A missing entry reads as false.
        return store.getEntry(skipAccountAdditionKey).getBoolean().or(Boolean.FALSE);
    }

    private void applySkipAccountAddition(int skip) {
        if (skip != 0) {
            store.updateEntry(skipAccountAdditionKey, SettingValue.fromBoolean(true));
        }
    }

    protected void updateDsVersion(String dsVersion) {
        // The old version is "" when none is stored. The handler stores the new version whether or
        // not it is newer.
        upgradeHandler.onDsVersionChanged(getDsVersion(), dsVersion);
    }

    @Override
    public String getDsVersion() {
        // Empty string when absent, never null.
        return store.getEntry(ServerUpgradeHandler.dsVersionKey).getString().or("");

    }

    @Override
    public String getCertId() {
        return store.getEntry(certIdKey).getString().or("");
    }

    @Override
    public void setCertId(final String certId) {
        store.updateEntry(certIdKey, SettingValue.fromString(certId));
    }

    @Override
    public void setDeployServer(String deployServers1, String deployServers2, String deployServers3) {
        // Slots 3 and 2 use DeployServerKeys constants, while slot 1 uses this class's own
        // deploySvr1Key. They are written in the order 3, 2, 1.
        store.updateEntry(DeployServerKeys.DEPLOY_SERVERS_3_KEY, SettingValue.fromString(deployServers3));
        store.updateEntry(DeployServerKeys.DEPLOY_SERVERS_2_KEY, SettingValue.fromString(deployServers2));

        store.updateEntry(deploySvr1Key, SettingValue.fromString(deployServers1));
    }

    private void setDeployServerAddress(String address, int server) {
        store.updateEntry(ServerKeys.deployServerKey(server), SettingValue.fromString(address));
    }

    private void setDeployServerAddressAt(int server, int index, String address) {
        store.updateEntry(ServerKeys.alternativeDeployServerKey(server, index), SettingValue.fromString(address));
    }

    @Override
    public void setAddDeviceRuleId(int id) {
        store.updateEntry(addDeviceRuleIdKey, SettingValue.fromInt(id));
    }

    private void prepareUpgrade() {
        upgradeHandler.selectPrimaryServer();
    }

    private void restoreDeployServers(final SnapshotWriter snapshot) {
        // Reads DeploySvr1, DeploySvr2 and so on until the first missing index. For example, with
        // DeploySvr1 and DeploySvr2 present and DeploySvr3 missing, two addresses are stored and
        // any DeploySvr4 is ignored.
        int i = 1;
        String address = snapshot.getString("DeploySvr" + i);
        while (address != null) {
            final String deploySvrKey = "DeploySvr" + i;
            logger.debug("[ConnectionSettings][restoreFromKeyString] deploySer:%s, address:%s", deploySvrKey, address);
            setDeployServerAddress(address, i);
            // Pre-increment, so the next lookup uses the following 1-based index.
            address = snapshot.getString("DeploySvr" + ++i);
        }
    }

    private void restoreDeployServerAddresses(final SnapshotWriter snapshot) {
        // For each prefix k, reads prefix+1, prefix+2 and so on until a lookup is missing. The
        // do-while makes at least one lookup per prefix. For example, entries at j = 1 and 2 are
        // stored, and the scan stops at j = 3.
        for (int k = 1; k < maxDeployServers; k++) {
            final String deployServerKey = ServerKeys.alternativeDeployServerPrefix(k);

            int j = 0;
            String address;
            do {
                j++;
                address = snapshot.getString(deployServerKey + j);

                if (address != null) {
                    final String deploySvrKey = deployServerKey + j; // for logging purposes
                    logger.debug("[ConnectionSettings][restoreFromKeyString] deploySer:%s, address:%s", deploySvrKey, address);
                    setDeployServerAddressAt(k, j, address);
                }
            } while (address != null);
        }
    }

    private static boolean hasDeploySettings(SnapshotWriter res) {
        // Returns true at the first matching key. An empty snapshot returns false.
        for (String key : res.getSettings().keySet()) {
            if (key.startsWith("DeploySvr") || key.startsWith("PDS")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAccountTokenUrl(String accountTokenUrl) {
        // Null removes the entry instead of storing it.
        if (accountTokenUrl == null) {
            store.removeEntry(accountTokenUrlKey);
        } else {
            store.updateEntry(accountTokenUrlKey, SettingValue.fromString(accountTokenUrl));
        }
    }

    @Override
    public Optional<String> getAccountTokenUrl() {
        return store.getEntry(accountTokenUrlKey).getString();
    }

    @Override
    public void setAccountType(AndroidWorkAccountType accountType) {
        // A null type throws NullPointerException from toInt.
        store.updateEntry(accountTypeKey, SettingValue.fromInt(accountType.toInt()));
    }
}
