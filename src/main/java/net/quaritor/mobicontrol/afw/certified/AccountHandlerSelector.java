/*
 * Picks the AccountHandler for an AndroidWorkAccountType from three injected handlers. Any type
 * other than the two Google ones, including null, gets the default handler.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.comm.connection.AndroidWorkAccountType;

public class AccountHandlerSelector implements AccountStrategy {

    private final GoogleManagedAccountHandler googleManagedHandler;
    private final ManagedGooglePlayAccountCreator managedGooglePlayHandler;
    private final DefaultAccountHandler defaultHandler;

    @Inject
    public AccountHandlerSelector(GoogleManagedAccountHandler googleManagedHandler, ManagedGooglePlayAccountCreator managedGooglePlayHandler, DefaultAccountHandler defaultHandler) {
        this.googleManagedHandler = googleManagedHandler;
        this.managedGooglePlayHandler = managedGooglePlayHandler;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public AccountHandler selectHandler(AndroidWorkAccountType accountType) {
        // Compares by reference, which is enough for enum constants. A null type fails both checks
        // and falls through.
        if (accountType == AndroidWorkAccountType.MANAGED_GOOGLE_PLAY_ACCOUNT) {
            return getManagedGooglePlayHandler();
        }
        if (accountType == AndroidWorkAccountType.GOOGLE_MANAGED_ACCOUNTS) {
            return googleManagedHandler;
        }
        return defaultHandler;
    }

    /**
     * Package-private accessor that the Managed Google Play branch goes through instead of reading
     * the field directly.
     */
    AccountHandler getManagedGooglePlayHandler() {
        return managedGooglePlayHandler;
    }
}
