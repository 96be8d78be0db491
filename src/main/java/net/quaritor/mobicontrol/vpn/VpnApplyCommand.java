package net.quaritor.mobicontrol.vpn;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.ApplyAction;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.vpn.settings.VpnProtocolSettingsReader;

/**
 * "apply vpn": applies the profiles of the server's "VPN" payload. Each entry of the section is one
 * profile as "key=value" lines: Name, Client (the VPN client code, "D" for the device's own VPN),
 * Type (the protocol code: "P" PPTP, "L" L2TP), Server, User, Password, the IPsec certificates by
 * issuer and serial number and the protocol's own fields. Each profile goes to the profile manager
 * bound for its client and protocol, for the device's owner (user 0).
 */
public class VpnApplyCommand implements ApplyAction {

    public static final String NAME = "vpn";

    static final String SECTION = "VPN";
    static final String NAME_KEY = "Name";
    static final String CLIENT_KEY = "Client";
    static final String TYPE_KEY = "Type";
    static final String SERVER_KEY = "Server";
    static final String USER_KEY = "User";
    static final String PASSWORD_KEY = "Password";
    static final String USER_CERT_ISSUER_KEY = "UserCertIssuer";
    static final String USER_CERT_SERIAL_KEY = "UserCertSerial";
    static final String CA_CERT_ISSUER_KEY = "CaCertIssuer";
    static final String CA_CERT_SERIAL_KEY = "CaCertSerial";
    private static final int OWNER_USER_ID = 0;

    private final SettingsStore settingsStore;
    private final Map<VpnClientType, VpnProfileManager> profileManagers;
    private final Map<String, VpnProtocolSettingsReader> protocolReaders;
    private final Logger2 logger;

    @Inject
    public VpnApplyCommand(final SettingsStore settingsStore,
                           final Map<VpnClientType, VpnProfileManager> profileManagers,
                           final Map<String, VpnProtocolSettingsReader> protocolReaders,
                           final Logger2 logger) {
        this.settingsStore = settingsStore;
        this.profileManagers = profileManagers;
        this.protocolReaders = protocolReaders;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final SettingsBundle payload = settingsStore.getGroup(SECTION);
        boolean applied = true;
        for (final String key : payload.getKeys()) {
            applied &= applyProfile(new SnapshotWriter(payload.getEntry(key).getValue().or("")));
        }
        return applied ? ScriptResult.OK_RESULT : ScriptResult.FAILED_RESULT;
    }

    private boolean applyProfile(final SnapshotWriter fields) {
        final String client = fields.getString(CLIENT_KEY);
        final String type = fields.getString(TYPE_KEY);
        final VpnProtocolSettingsReader reader = type == null ? null : protocolReaders.get(type);
        final VpnProfileManager manager = client == null || type == null
                ? null : profileManagers.get(VpnPolicyKeys.create(client, type));
        if (reader == null || manager == null) {
            logger.warn("[VpnApplyCommand] no VPN profile manager for client %s and protocol %s", client, type);
            return false;
        }
        final VpnConfiguration configuration = new VpnConfiguration(fields.getString(NAME_KEY), fields.getString(USER_KEY),
                new VpnConnectionSettings(fields.getString(SERVER_KEY), fields.getString(PASSWORD_KEY)),
                reader.read(fields),
                new IpsecCertificates(fields.getString(USER_CERT_ISSUER_KEY), fields.getString(USER_CERT_SERIAL_KEY),
                        fields.getString(CA_CERT_ISSUER_KEY), fields.getString(CA_CERT_SERIAL_KEY)));
        return manager.applyProfile(OWNER_USER_ID, configuration);
    }
}
