package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Inject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.quaritor.mobicontrol.email.EmailConfiguration;
import net.quaritor.mobicontrol.email.EmailFeature;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.ApplyAction;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * "apply eas": hands the Exchange accounts of the server's "XEAS" payload to the {@link EmailFeature}.
 * Each entry of the section is one account, keyed by its settings id, as "key=value" lines: Server,
 * EmailAddress, User, Password, Signature, SyncWindow, Ssl, Tls, TrustAll and the login, signing
 * and encryption certificates by issuer and serial number. The payload's digest is the accounts'
 * policy hash, so an unchanged payload is not applied again; an empty payload removes the account.
 */
public class ExchangeApplyCommand implements ApplyAction {

    public static final String NAME = "eas";

    static final String SECTION = "XEAS";

    private final SettingsStore settingsStore;
    private final EmailFeature emailFeature;
    private final Logger2 logger;

    @Inject
    public ExchangeApplyCommand(final SettingsStore settingsStore, final EmailFeature emailFeature, final Logger2 logger) {
        this.settingsStore = settingsStore;
        this.emailFeature = emailFeature;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final SettingsBundle payload = settingsStore.getGroup(SECTION);
        final String policyHash = payload.computeDigest();
        final Map<String, EmailConfiguration> accounts = new LinkedHashMap<>();
        for (final String id : payload.getKeys()) {
            accounts.put(id, read(id, new SnapshotWriter(payload.getEntry(id).getValue().or("")), policyHash));
        }
        try {
            emailFeature.applyConfiguration(accounts);
            return ScriptResult.OK_RESULT;
        } catch (FeatureException e) {
            logger.error(e, "[ExchangeApplyCommand] Exchange payload not applied");
            return ScriptResult.FAILED_RESULT;
        }
    }

    private static ExchangeConfiguration read(final String id, final SnapshotWriter fields, final String policyHash) {
        return new ExchangeConfiguration.Builder(id)
                .server(fields.getString("Server"))
                .policyHash(policyHash)
                .signature(fields.getString("Signature"))
                .syncWindow(fields.getInt("SyncWindow", 0))
                .security(fields.getBoolean("Ssl", false), fields.getBoolean("Tls", false), fields.getBoolean("TrustAll", false))
                .loginCertificate(fields.getString("LoginCertIssuer"), fields.getString("LoginCertSerial"))
                .signingCertificate(fields.getString("SigningCertIssuer"), fields.getString("SigningCertSerial"))
                .encryptionCertificate(fields.getString("EncryptionCertIssuer"), fields.getString("EncryptionCertSerial"))
                .credentials(fields.getString("EmailAddress"), fields.getString("User"), fields.getString("Password"))
                .build();
    }
}
