package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.comm.connection.AndroidWorkAccountType;

/**
 * On the device owner side of a COPE device the Managed Google Play account lives in the work
 * profile, so its handling goes to the profile agent; other types have nothing to create here.
 */
public class CopeAccountStrategy implements AccountStrategy {
    private final ProfileAgentAccountHandler profileAgentHandler;
    private final DefaultAccountHandler defaultHandler;

    @Inject
    public CopeAccountStrategy(final ProfileAgentAccountHandler profileAgentHandler, final DefaultAccountHandler defaultHandler) {
        this.profileAgentHandler = profileAgentHandler;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public AccountHandler selectHandler(final AndroidWorkAccountType accountType) {
        return accountType == AndroidWorkAccountType.MANAGED_GOOGLE_PLAY_ACCOUNT ? profileAgentHandler : defaultHandler;
    }
}
