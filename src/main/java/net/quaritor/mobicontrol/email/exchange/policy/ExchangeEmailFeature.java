/*
 * Applies an Exchange email policy by creating, or wiping, a single account in the Android work
 * profile. applyConfiguration, on a provisioned device, skips policies whose hash matches the
 * stored one, wipes the previous account, records an UNDEFINED report and then either queues a
 * pending action for missing credentials or certificate choice, or creates the account at once. A
 * configuration sent as an "apply_configuration" message on the Processor event is created on the
 * background pipeline by processCommand. pendingConfiguration and the hash, user and account flag
 * kept in afwPreferences are the state shared by the apply, wipe and create steps.
 */
package net.quaritor.mobicontrol.email.exchange.policy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.Map;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.crypto.CipherUtils;
import net.quaritor.mobicontrol.email.EmailConfiguration;
import net.quaritor.mobicontrol.email.EmailFeature;
import net.quaritor.mobicontrol.email.common.AfwAccount;
import net.quaritor.mobicontrol.email.common.AfwAccountManager;
import net.quaritor.mobicontrol.email.common.EmailAccountType;
import net.quaritor.mobicontrol.email.common.manager.EmailAccountEvent;
import net.quaritor.mobicontrol.email.common.manager.EmailAccountManager;
import net.quaritor.mobicontrol.email.exchange.ExchangeAccountListener;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfigurationUtils;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeReportStore;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeSettingsEntry;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurereport.FeatureReport;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.featurereport.ReportStatus;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.modules.SecondaryBinding;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.util.WorkAppInstaller;

/**
 * EAS policy implementation.
 */
@Deprecated
@AutoRegistered
public class ExchangeEmailFeature implements EmailFeature {
    /**
     * Put in front of the generated id in getAccountId: "androidw" followed by whatever
     * generateAccountId returns for the stored user.
     */
    private static final String ACCOUNT_ID_PREFIX = "androidw";
    private final String afwPackageName;
    private final BundleRestrictions bundleRestrictions;
    private final AfwPreferences afwPreferences;
    private final ExecutionPipeline backgroundExecutor;
    private final ExchangeReportStore afwAccountStore;
    private final EmailAccountManager emailAccountManager;
    private final ReportManager statusReporter;
    private final AfwAccountManager afwAccounts;
    private final ExchangeAccountListener accountListener;
    private final ExchangeConfigurationUtils accountIdGenerator;
    private final WorkAppInstaller workAppInstaller;
    private final Logger2 logger;
    /**
     * Last configuration passed to recordPendingConfiguration; internalWipe uses it to update that
     * configuration's report, and this class never resets it to null.
     */
    private ExchangeConfiguration pendingConfiguration;

    @Inject
    public ExchangeEmailFeature(final @SecondaryBinding String afwPackageName, final BundleRestrictions bundleRestrictions,
            final AfwPreferences afwPreferences, final AfwAccountManager afwAccounts, final EmailAccountManager emailAccountManager,
            final ExecutionPipeline backgroundExecutor, final ExchangeReportStore afwAccountStore,
            final ReportManager statusReporter, final ExchangeAccountListener accountListener, final ExchangeConfigurationUtils accountIdGenerator,
            final WorkAppInstaller workAppInstaller, final Logger2 logger) {

        this.afwPackageName = afwPackageName;
        this.bundleRestrictions = bundleRestrictions;
        this.afwPreferences = afwPreferences;
        this.backgroundExecutor = backgroundExecutor;
        this.afwAccountStore = afwAccountStore;
        this.emailAccountManager = emailAccountManager;
        this.statusReporter = statusReporter;
        this.afwAccounts = afwAccounts;
        this.accountListener = accountListener;
        this.accountIdGenerator = accountIdGenerator;
        this.workAppInstaller = workAppInstaller;
        this.logger = logger;
    }

    /**
     * Acts only on the "apply_configuration" action, the same action and "settings" key that
     * AccountCreationViewModel uses; other actions just log.
     */
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.eas.Processor"))
    public void processCommand(final Message2 message) throws MessageException {
        logger.debug("[%s][onExchangeProcessor] - begin", getClass().getSimpleName());

        if ("apply_configuration".equals(message.getAction())) {
            // Account creation runs on the background pipeline, so this handler returns before it
            // finishes.
            backgroundExecutor.execute(new BackgroundTask<Object, Throwable>() {
                @Override
                protected void executeInternal() throws Throwable {
                    // Nothing is done while preferences flag an account; internalWipe sets this
                    // flag back to false.
                    if (afwPreferences.isAccount()) {
                        logger.debug("[%s][onExchangeProcessor] Account is already created.", getClass().getSimpleName());
                        return;
                    }

                    final ExchangeSettingsEntry entry = (ExchangeSettingsEntry) message.getData().getValue("settings");
                    // A missing entry or one of another account type is ignored without a report.
                    if (entry != null && entry.getType() == EmailAccountType.EXCHANGE) {
                        createAfwAccount((ExchangeConfiguration) entry);
                    }
                }
            });
        }

        logger.debug("[%s][onExchangeProcessor] - end", getClass().getSimpleName());
    }

    @Override
    public void applyConfiguration(final Map<String, EmailConfiguration> emailConfigurationMap)
            throws FeatureException {

        logger.debug("[%s][apply] started", getClass().getSimpleName());

        // Without provisioning, a FAILURE report with an empty parameter is sent at once and
        // nothing else changes, not even a wipe.
        if (!afwPreferences.isProvisioned()) {
            logger.warn("[%s][apply] *** Invalid EAS config state ***", getClass().getSimpleName());

            statusReporter.reportImmediately(FeatureReport.builderFor(PayloadType.EXCHANGE)
                    .setParam("")
                    .setStatus(ReportStatus.FAILURE)
                    .build());
            return;
        }

        // An empty map wipes with no account ids to look up, so only the hash, user, account flag,
        // restrictions and pending EXCHANGE actions are cleared.
        if (emailConfigurationMap.isEmpty()) {
            logger.warn("[%s][apply] No configuration found, wipe current configuration", getClass().getSimpleName());
            wipeExistingConfiguration(emailConfigurationMap);
            return;
        }

        // Only the first value is used; with several entries the map's iteration order picks it,
        // and a value that is not an ExchangeConfiguration fails the cast.
        final ExchangeConfiguration accountSettings = (ExchangeConfiguration) emailConfigurationMap.values().iterator().next();

        // Stops here when the incoming hash equals the stored one, leaving the account and pending
        // actions as they are.
        if (isPolicyUnchanged(accountSettings)) {
            return;
        }

        // The wipe must come first: internalWipe reads the previous pendingConfiguration and
        // clears the stored hash, so saving the new hash before it would erase that hash again.
        wipeExistingConfiguration(emailConfigurationMap);

        recordPendingConfiguration(accountSettings);
        savePolicyHash(accountSettings);

        // Order matters: a configuration missing email, user name, or both password and login
        // certificate is queued as EXCHANGE even if it also names certificates.
        if (isIncompleteConfiguration(accountSettings)) {
            emailAccountManager.addPendingAction(EmailAccountEvent.EXCHANGE, accountSettings);

        } else if (requiresCertificateSelection(accountSettings)) {
            logger.debug("[%s] User interaction required to select certificate", getClass().getSimpleName());
            emailAccountManager.addPendingAction(EmailAccountEvent.EXCHANGE_SELECT_CERTIFICATE, accountSettings);

        } else {
            // Reached only when credentials are complete and no certificate has to be chosen.
            if (ExchangeConfigurationUtils.isValidAccount(accountSettings)) {
                createAfwAccount(accountSettings);
            } else {
                // The report for this id goes from UNDEFINED to FAILURE before the exception, and
                // the throw also skips the pending-action updates below.
                statusReporter.saveReport(FeatureReport.builderFor(PayloadType.EXCHANGE)
                        .setParam(accountSettings.getId())
                        .setContainerId("0")
                        .setStatus(ReportStatus.FAILURE)
                        .build());

                throw new FeatureException(String.format(
                        "[%s] Invalid server name or email address: %s, %s", getClass().getSimpleName(), accountSettings.getServer(),
                        accountSettings.getEmailAddress()));

            }
        }

        // Both pending-action kinds are refreshed with a single-entry map keyed by the
        // configuration id.
        final Map<String, ExchangeConfiguration> accountList = java.util.Collections.singletonMap(accountSettings.getId(), accountSettings);
        emailAccountManager.updatePendingActions(EmailAccountEvent.EXCHANGE, accountList);
        emailAccountManager.updatePendingActions(EmailAccountEvent.EXCHANGE_SELECT_CERTIFICATE, accountList);
        logger.debug("[%s][apply] end", getClass().getSimpleName());

    }

    @Override
    public void removeConfiguration(final Map<String, EmailConfiguration> emailConfigurationMap)
            throws FeatureException {
    }

    @Override
    public void wipeInBackground(final Map<String, EmailConfiguration> emailConfigurationMap)
            throws FeatureException {

        // Runs internalWipe off the caller's thread; unlike wipeExistingConfiguration it leaves
        // queued EXCHANGE pending actions in place.
        backgroundExecutor.execute(new BackgroundTask<Object, Throwable>() {
            @Override
            protected void executeInternal() throws Throwable {
                internalWipe(emailConfigurationMap);
            }
        });
    }

    /**
     * Derived from the stored user, which createAfwAccount sets to the email address; absent when
     * no user name is stored.
     */
    public Optional<String> getAccountId() {
        final String username = afwPreferences.getUser();
        if (StringUtils2.isEmpty(username)) {
            return Optional.absent();
        }

        return Optional.of(ACCOUNT_ID_PREFIX + accountIdGenerator.generateAccountId(username));
    }

    /**
     * Example: email and user name set, empty password and no login certificate gives true through
     * hasUnsupportedDomain.
     */
    private static boolean isIncompleteConfiguration(final ExchangeConfiguration accountSettings) {
        return StringUtils2.isEmpty(accountSettings.getEmailAddress())
                || StringUtils2.isEmpty(accountSettings.getUserName())
                || hasUnsupportedDomain(accountSettings);
    }

    private boolean isPolicyUnchanged(final ExchangeConfiguration accountSettings) {
        final String policyHash = accountSettings.getPolicyHash();
        final String storeHash = afwPreferences.getDivideHash();

        // The stored hash is an empty string after clearPolicyHash, so after any wipe a non-empty
        // incoming hash counts as changed.
        final boolean equals = policyHash.equals(storeHash);

        if (equals) {
            logger.debug("[%s][isPolicyUnchanged] policy has not changed, doing nothing: %s", getClass().getSimpleName(), policyHash);
            return true;
        }

        logger.debug("[%s][isPolicyUnchanged] policy HAS changed, applying feature: %s | %s", getClass()
                .getSimpleName(), policyHash, storeHash);

        return false;
    }

    /**
     * True when there is neither a password nor a complete login certificate, so neither
     * credential is available.
     */
    private static boolean hasUnsupportedDomain(final ExchangeConfiguration accountSettings) {
        return StringUtils2.isEmpty(accountSettings.getPassword()) && !ExchangeConfigValidator.hasLoginCertificate(accountSettings);
    }

    /**
     * Any one of the three certificate references is enough; LegacyExchangePolicy overrides this
     * to return false.
     */
    protected boolean requiresCertificateSelection(final ExchangeConfiguration accountSettings) {
        return ExchangeConfigValidator.hasLoginCertificate(accountSettings)
                || ExchangeConfigValidator.hasSmimeSigningCertificate(accountSettings)
                || ExchangeConfigValidator.hasSmimeEncryptionCertificate(accountSettings);
    }

    /**
     * Wipe account data.
     */
    private void wipeExistingConfiguration(final Map<String, EmailConfiguration> accountSettingsMap) {
        // Unlike wipeInBackground, this also drops queued EXCHANGE pending actions, though not
        // EXCHANGE_SELECT_CERTIFICATE ones.
        internalWipe(accountSettingsMap);

        emailAccountManager.removePendingActions(EmailAccountEvent.EXCHANGE);
    }

    private void internalWipe(final Map<String, EmailConfiguration> accountSettingsMap) {
        // The report saved for the previous configuration id gets its parameter updated to "0"
        // before anything else is removed.
        if (pendingConfiguration != null) {
            logger.info("[%s][internalWipe] removing (pending) report: %s", getClass().getSimpleName(), pendingConfiguration.getId());
            statusReporter.updateReportParam(PayloadType.EXCHANGE, pendingConfiguration.getId(), "0");
        }

        clearPolicyHash();

        // Only accounts whose ids are keys of the map are removed; ids with no existing account
        // are skipped.
        for (final String exchangeId : accountSettingsMap.keySet()) {
            final AfwAccount existingAccount = afwAccounts.findAccount(exchangeId);
            if (existingAccount != null) {
                afwAccounts.removeAccount(existingAccount);
            }
        }

        // User, account flag and the work app's bundle restrictions are cleared whatever the map
        // held.
        afwPreferences.clearUser();
        afwPreferences.setAccount(false);

        logger.info("[%s][internalWipe] Clearing AfW application [%s] bundle restrictions ...", getClass().getSimpleName(), afwPackageName);
        bundleRestrictions.clear();
    }

    /**
     * Creates the new account in the Android work profile.
     *
     * @param accountSettings the configuration of the account.
     */
    private synchronized void createAfwAccount(final ExchangeConfiguration accountSettings) {
        logger.debug("[%s][createAfwAccount] - begin", getClass().getSimpleName());

        // Records again so the UNDEFINED report and pendingConfiguration match this configuration,
        // also on the message-bus path, which does not pass through applyConfiguration.
        recordPendingConfiguration(accountSettings);
        // The user must be set before the id check below, because getAccountId derives the id from
        // it.
        afwPreferences.setUser(accountSettings.getEmailAddress());

        // save the account id in the store
        if (!afwAccountStore.getAccountId().isPresent()) {
            // The account id is stored only once; later creations keep the first stored id.
            afwAccountStore.setAccountId(getAccountId().get());
        }

        // The password is replaced in the settings object by its CipherUtils encoding before the
        // restrictions are applied, so the work app receives the encoded form; an empty password
        // is left as it is.
        if (!StringUtils2.isEmpty(accountSettings.getPassword())) {
            accountSettings.setPassword(CipherUtils.encode(accountSettings.getPassword(), false));
        }

        logger.info("[%s][createAfwAccount] Setting AfW application [%s] bundle restrictions ...", getClass().getSimpleName(), afwPackageName);
        bundleRestrictions.apply(accountSettings);

        // The listener hears onAccountConfigured before activation is tried, so it gets it even
        // when activation later fails.
        accountListener.onAccountConfigured(accountSettings);

        // If the work app check or activation throws MobiControlException, the failure goes to
        // onActivationFailed instead of propagating to the caller.
        try {
            workAppInstaller.checkInstalled(afwPackageName);
            emailAccountManager.activateAccount(accountSettings.getId());
        } catch (final MobiControlException e) {
            logger.error(e, "[%s][addAccountListenerAndActivate] Cannot find android work app", getClass().getSimpleName());
            accountListener.onActivationFailed(accountSettings);
        }

        logger.debug("[%s][createAfwAccount] - end", getClass().getSimpleName());
    }

    private void recordPendingConfiguration(final ExchangeConfiguration accountSettings) {
        pendingConfiguration = accountSettings;
        // UNDEFINED in container "0" for this id. The invalid-account path later saves FAILURE for
        // the same id.
        statusReporter.saveReport(FeatureReport.builderFor(PayloadType.EXCHANGE)
                .setParam(accountSettings.getId())
                .setContainerId("0")
                .setStatus(ReportStatus.UNDEFINED)
                .build());
    }

    /**
     * The saved hash is what isPolicyUnchanged compares the next policy against.
     */
    private void savePolicyHash(final ExchangeConfiguration accountSettings) {
        final String policyHash = accountSettings.getPolicyHash();

        logger.debug("[%s][savePolicyHash] setting policy hash: %s", getClass().getSimpleName(), policyHash);
        afwPreferences.setDivideHash(policyHash);
    }

    /**
     * An empty hash makes the next policy count as changed unless its own hash is empty too.
     */
    private void clearPolicyHash() {
        afwPreferences.setDivideHash("");
    }
}
