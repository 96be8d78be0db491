package net.quaritor.mobicontrol.agent;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.DefaultConnectionSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.mobicontrol.enrollment.EnrollmentFallbackAction;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.IntentFlags;
import net.quaritor.mobicontrol.messagebus.MessagePriority;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.ssl.RootCertificateManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Orchestrates enrollment data.
 */
@AutoRegistered
@SuppressWarnings("PMD.TooManyFields")
public class EnrollmentManager {
    /**
     * Returned by getAgentNameOrDefault when no device name is configured.
     */
    private static final String DEFAULT_AGENT_NAME = "AndroidPlus %AUTONUM%";
    /**
     * A missing or zero value means not activated.
     */
    public static final Key2 ACTIVATION_STATE_KEY = Key2.of("Activation", "State");
    static final Key2 USERNAME_KEY = Key2.of("_private", "UserName");
    static final Key2 CONFIG_READY_KEY = Key2.of("_private", "configReady");
    static final Key2 COPE_CONFIG_READY_KEY = Key2.of("_private", "copeConfigReady");
    /**
     * Whether the current enrollment connection was started in debug mode.
     */
    static final Key2 DEBUG_MODE_KEY = Key2.of("_private", "debugMode");
    static final Key2 AD_AUTH_TIMEOUT_KEY = Key2.of("Connection", "ADAuthenticationTimeOut");
    private static final Logger LOG = LoggerFactory.getLogger(EnrollmentManager.class);
    /**
     * Held in memory only; cleared at post-startup and by resetAuthData. They are separate from
     * the connectionSettings site name and device class.
     */
    private String siteName;
    private String deviceClass;
    private boolean mcSetupApplied;

    private final ConnectionSettings connectionSettings;
    private final RootCertificateManager certificateManager;
    private final SetupReader configSource;
    private final MessageBus broadcaster;
    private final SettingsStore settings;
    private final EnrollmentFallbackAction fallbackAction;
    private final ServerKeys serverKeys;
    private final AckSettings ackSettings;
    private final long startTime;

    /**
     * Creates a new EnrollmentManager instance.
     */
    @Inject
    public EnrollmentManager(final SettingsStore settingsStore, final MessageBus messageBus,
            final SetupReader setupReader, final ConnectionSettings connectionSettings,
            final RootCertificateManager certificateStore, final EnrollmentFallbackAction fallback,
            final ServerKeys serverKeys,
            final AckSettings ackSettings) {

        this.connectionSettings = connectionSettings;
        certificateManager = certificateStore;
        configSource = setupReader;
        broadcaster = messageBus;
        settings = settingsStore;
        fallbackAction = fallback;
        this.serverKeys = serverKeys;
        this.ackSettings = ackSettings;
        // Creation time; EnrollmentManager is bound as a singleton, so this is set once per
        // process.
        startTime = System.currentTimeMillis();
    }

    /**
     * Checks if MobiControlSetup has been received.
     *
     * @return true if received
     */
    public boolean hasConnectionInfo() {
        // A null or empty enrollment id both count as no setup received.
        return !StringUtils2.isEmpty(connectionSettings.getEnrollmentId().orNull());
    }

    /**
     * Checks if activation has not been done yet.
     *
     * @return true if not activated
     */
    public boolean isNotActivated() {
        // Any nonzero state counts as activated.
        int activationState = settings.getEntry(ACTIVATION_STATE_KEY).asInteger().or(0);
        return activationState == 0;
    }

    /**
     * Retrieves timeout configuration for AD token acquisition
     *
     * @param defaultTimeout
     *            configured default timeout
     */
    public int getAdTimeout(int defaultTimeout) {
        // Falls back to defaultTimeout when no value is stored.
        return settings.getEntry(AD_AUTH_TIMEOUT_KEY).asInteger().or(defaultTimeout);
    }

    /**
     * Checks if enrollment process is finihsed (auth is received, device id is assigned, etc).
     *
     * @return true if enrollment is complete
     */
    public boolean isEnrollmentConfigured() {
        LOG.debug("begin");
        connectionSettings.sync();
        LOG.debug("continuing");
        boolean hasDs = serverKeys.isConnected();

        String si = connectionSettings.getSiteName().orNull();
        String dc = connectionSettings.getDeviceClass().orNull();
        String dn = connectionSettings.getDeviceName().orNull();

        // Configuration needs a connection and either a device name or a device class; the site
        // name is only logged.
        boolean b = !StringUtils2.isEmpty(dn) || !StringUtils2.isEmpty(dc);
        LOG.debug("hasDs: {}, siteName: {}, deviceClass: {}, agentName: {}", hasDs, si, dc, dn);
        boolean configuredFlag = hasDs && b;
        LOG.debug("end - configuredFlag?: {}", configuredFlag);
        return configuredFlag;
    }

    /**
     * Applies MC setup settings.
     */
    public synchronized void applyMcSetupSettings() {
        SnapshotWriter snapshot = configSource.readSettings();
        // A null or empty snapshot writes nothing and clears the applied flag.
        if (snapshot != null && snapshot.size() != 0) {
            // The flag is set before the entries are written.
            markMcSetupApplied();

            for (Map.Entry<String, Object> entry : snapshot.getSettings().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Keys are parsed by Key2.parse and every value is stored as its toString text.
                settings.updateEntry(Key2.parse(key), SettingValue.of(value.toString()));
            }

            // Sent after all entries are written, and certificates are imported after that,
            // because they are read from the settings just updated.
            broadcaster.send(Message2.of("net.quaritor.mobicontrol.agent.mcsetup.set"), IntentFlags.defaults());
            certificateManager.importCertificatesFromSettingsStorage();
        } else {
            clearMcSetupApplied();
        }
    }

    public String getUserName() {
        // Empty string when no user name is stored.
        return settings.getEntry(USERNAME_KEY).asString().or("");
    }

    public void setUserName(final String value) {
        settings.updateEntry(USERNAME_KEY, SettingValue.of(value));
    }

    /**
     * Returns the time when the enrollment manager was created.
     *
     * @return start time
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Gets the site name of the enroller.
     *
     * @return enroller's site name
     */
    public String getSiteName() {
        return siteName;
    }

    /**
     * Sets site name.
     *
     * @param value site name
     */
    public void setSiteName(final String value) {
        siteName = value;
    }

    /**
     * Gets device class.
     *
     * @return device class
     */
    public String getDeviceClass() {
        return deviceClass;
    }

    /**
     * Sets device class.
     *
     * @param value class
     */
    public void setDeviceClass(final String value) {
        deviceClass = value;
    }

    /** Clears device class. */
    public void clearDeviceClass() {
        // Cleared to an empty string; before post-startup the field is null.
        deviceClass = "";
    }

    /**
     * Checks if MCSetup has been received and applied.
     *
     * @return true if MC setup has been applied
     */
    public boolean isMcSetupApplied() {
        return mcSetupApplied;
    }

    /**
     * Marks that MCSetup has been applied.
     */
    public void markMcSetupApplied() {
        mcSetupApplied = true;
    }

    /**
     * Clears MCSetup applied flag.
     */
    public void clearMcSetupApplied() {
        mcSetupApplied = false;
    }

    /**
     * Gets communication connected state.
     *
     * @return true if connected and configured
     */
    public boolean isCommConnected() {
        // The connected state is the internal mode flag of the connection settings.
        return connectionSettings.isInternalMode();
    }

    /**
     * Sets comm connected state
     *
     * @param connected is connected and configured
     */
    public void setCommEnabled(final boolean connected) {
        connectionSettings.setInternalMode(connected);
    }

    /**
     * Checks if agent received configuration xml.
     *
     * @return true if ready
     */
    public boolean isConfigReady() {
        return settings.getEntry(CONFIG_READY_KEY).asBoolean().or(false);
    }

    /**
     * Checks if the agent has received configuration xml, profile info, etc.
     *
     * @return true if ready
     */
    public boolean isCopeConfigReady() {
        return settings.getEntry(COPE_CONFIG_READY_KEY).asBoolean().or(false);
    }

    /**
     * In-memory data is reset and certificates imported before checking. Setup is applied only
     * when not configured, and the fallback runs only if it is still not configured afterwards.
     */
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void onPostStartup() throws MessageException {
        setSiteName("");
        clearDeviceClass();

        certificateManager.importCertificatesFromSettingsStorage();

        if (!isEnrollmentConfigured()) {
            applyMcSetupSettings();

            if (!isEnrollmentConfigured()) {
                fallbackAction.execute();
            }
        }
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY", priority = MessagePriority.HIGH))
    public void onConfigDeviceReady() {
        // The config flag is set before auth data is cleared.
        setConfigReceived(true);
        LOG.debug("Enrollment complete, clearing auth data");
        resetAuthData();
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe() {
        // Clears connection settings, acknowledgements and keys, then the stored flags and the
        // Device and Info groups, and finally in-memory auth data.
        connectionSettings.clear();
        ackSettings.reset();
        serverKeys.clearKeys();

        settings.removeEntry(DefaultConnectionSettings.serverNameKey);

        settings.removeEntry(CONFIG_READY_KEY);
        settings.removeEntry(COPE_CONFIG_READY_KEY);
        settings.removeEntry(ACTIVATION_STATE_KEY);
        settings.removeGroup("Device");
        settings.removeGroup("Info");
        resetAuthData();
    }

    /**
     * Sets configuration
     *
     * @param enabled if true the config received flag is set
     */
    public void setConfigReceived(final boolean enabled) {
        LOG.debug("Config Received");
        settings.updateEntry(CONFIG_READY_KEY, SettingValue.of(enabled));
    }

    /**
     * Stores whether enrollment runs in debug mode; set for each new enrollment connection.
     */
    public void setDebugMode(final boolean debugMode) {
        settings.updateEntry(DEBUG_MODE_KEY, SettingValue.of(debugMode));
    }

    /**
     * Sets cope configuration
     *
     * @param enabled if true the config received flag is set
     */
    public void setCopeConfigReady(final boolean enabled) {
        LOG.debug("Config Cope Ready");
        settings.updateEntry(COPE_CONFIG_READY_KEY, SettingValue.of(enabled));
    }

    /**
     * Also runs on the cancel event. The user name is stored as an empty string, not removed.
     */
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.EVENT_CANCEL"))
    public void resetAuthData() {
        LOG.debug("Resetting auth data");
        setUserName("");
        setSiteName("");
        clearDeviceClass();
    }

    /**
     * Gets agent configuration.
     *
     * @return represents agent configuration
     */
    public Optional<DeploymentServer> getAgentConfig() {
        // Absent when the current target is null.
        return Optional.fromNullable(serverKeys.getCurrent().getTarget());
    }

    /**
     * Returns site-name or empty string.
     *
     * @return site-name
     */
    public String getSiteNameOrEmpty() {
        // Read from connection settings, not from the in-memory site name.
        return connectionSettings.getSiteName().or("");
    }

    /**
     * Returns device-class or empty string
     *
     * @return device-class
     */
    public String getDeviceClassOrEmpty() {
        return connectionSettings.getDeviceClass().or("");
    }

    /**
     * Returns an agent name or a default name which would be "AndroidPlus %AUTONUM%"
     *
     * @return the agent name
     */
    public String getAgentNameOrDefault() {
        // Uses the default when no device name is configured.
        return connectionSettings.getDeviceName().or(DEFAULT_AGENT_NAME);
    }
}
