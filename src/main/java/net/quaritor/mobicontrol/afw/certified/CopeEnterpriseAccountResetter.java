/*
 * Variant of the base resetter for COPE devices. When AfwPreferences reports COPE, the reset
 * request goes to the profile agent through CopeService, and that call's boolean is returned
 * unchanged. Otherwise the base flow runs, which updates the settings and registers the callback.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.comm.connection.AndroidWorkAccountType;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.account.AccountSettings;
import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.afw.AfwPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopeEnterpriseAccountResetter extends BaseEnterpriseAccountResetter {
    private static final Logger log = LoggerFactory.getLogger(CopeEnterpriseAccountResetter.class);

    private final AfwPreferences afwPreferences;
    private final CopeService copeService;

    @Inject
    public CopeEnterpriseAccountResetter(
            ConnectionSettings connectionSettings, AccountSettings accountSettings, AccountHandlerSelector accountHandlerSelector, ResetCallback callback,
            CopeService copeService, AfwPreferences afwPreferences) {
        super(connectionSettings, accountSettings, accountHandlerSelector, callback);
        this.afwPreferences = afwPreferences;
        this.copeService = copeService;
    }

    @Override
    public boolean resetAccount(String url, AndroidWorkAccountType accountType) {
        // On the COPE path none of the base steps run. That means no settings update, no
        // beginReset and no callback registration on this side.
        if (afwPreferences.isCope()) {
            log.debug("COPE agent; delegate reset enterprise account to PO agent.");
            // The URL and accountType are passed on exactly as received. GOOGLE_MANAGED_ACCOUNTS
            // is not rejected here the way the base class rejects it.
            return copeService.sendCommand(url, accountType);
        }

        return super.resetAccount(url, accountType);
    }
}
