/*
 * Assembles ordered lists of trust checkers, picking each from the injected map by a class's
 * simple name and gating them on bits of the TLS mode mask read from the root certificate storage.
 * Internal checkers come first (enterprise, then the TLS_MODE_MOBICONTROL checker), then the
 * third-party checker if its bit is set. Last comes one user-trusted checker, for either the
 * deployment server or the app catalog. getAcceptedIssuers flattens the issuers of the
 * deployment-server list. setup passes one passphrase to every mapped checker.
 */
package net.quaritor.ssl;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class is responsible for building chains dynamically.
 * It's a consumer of {@link RootCertificateStorage}.
 */
public class TrustCheckerChainBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(TrustCheckerChainBuilder.class);
    /**
     * Bit flags of the mode mask and freely combined: for example mode 5 = 1 | 4 turns on
     * TLS_MODE_MOBICONTROL and TLS_MODE_THIRD_PARTY_TRUSTED but not TLS_MODE_ENTERPRISE.
     */
    private static final int TLS_MODE_MOBICONTROL = 1;
    private static final int TLS_MODE_ENTERPRISE = 1 << 1;
    private static final int TLS_MODE_THIRD_PARTY_TRUSTED = 1 << 2;

    /**
     * Keys must equal a checker class's getSimpleName, since add looks them up that way; a checker
     * bound under any other key is never picked.
     */
    private final Map<String, OldDelegatingTrustChecker> allCheckers;
    private final RootCertificateStorage rootCertificateStorage;

    @Inject
    TrustCheckerChainBuilder(Map<String, OldDelegatingTrustChecker> allCheckers,
                             RootCertificateStorage rootCertificateStorage) {
        this.allCheckers = allCheckers;
        this.rootCertificateStorage = rootCertificateStorage;
    }

    /**
     * Only the deployment-server list is used, and a checker whose trust manager is still null,
     * for example before setup has run, adds no issuers.
     */
    public List<X509Certificate> getAcceptedIssuers(){
        List<X509Certificate> certificateList = new ArrayList<>();
        Collection<OldDelegatingTrustChecker> checkerList = buildDeploymentServerCheckersList();
        for(OldDelegatingTrustChecker delegatingTrustChecker : checkerList) {
            X509TrustManager trustManager = delegatingTrustChecker.getX509TrustManager();
            if(trustManager != null){
                certificateList.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
            }
        }
        return certificateList;
    }

    public Collection<OldDelegatingTrustChecker> buildDeploymentServerCheckersList() {
        // A new list on each call, so a caller may change the result without affecting later
        // calls.
        Collection<OldDelegatingTrustChecker> chainCheckers = new ArrayList<>();
        chainCheckers.addAll(buildBaseCheckersList());
        add(chainCheckers, DeploymentServerUserTrustedChecker.class.getSimpleName());
        return chainCheckers;
    }

    public Collection<OldDelegatingTrustChecker> buildInternalCheckers() {
        int tlsMode = rootCertificateStorage.getTlsMode();
        // With mode 0 this list stays empty; when both bits are set, the enterprise checker comes
        // before the TLS_MODE_MOBICONTROL checker.
        Collection<OldDelegatingTrustChecker> intermediateCheckers = new ArrayList<>();
        if (isEnterpriseEnabled(tlsMode)) {
            add(intermediateCheckers, EnterpriseTrustChecker.class.getSimpleName());
        }
        if (isMobiControlEnabled(tlsMode)) {
            add(intermediateCheckers, MobiControlTrustChecker.class.getSimpleName());
        }
        return intermediateCheckers;
    }

    public Collection<OldDelegatingTrustChecker> buildDseCheckers() {
        // buildBaseCheckersList already returns a new list, so it is extended in place without a
        // copy.
        Collection<OldDelegatingTrustChecker> chainCheckers = buildBaseCheckersList();
        add(chainCheckers, AppCatalogUserTrustedChecker.class.getSimpleName());
        return chainCheckers;
    }

    public void setup(char[] passPhrase){
        // Every checker in the map is set up, including ones the current mode leaves out of every
        // list.
        Collection<OldDelegatingTrustChecker> allCheckers = this.allCheckers.values();
        for(OldDelegatingTrustChecker checker : allCheckers) {
            checker.setupTrustManager(passPhrase);
        }
    }

    /**
     * A missing key only logs a warning and leaves the list one entry shorter; no exception is
     * thrown.
     */
    private void add(Collection<OldDelegatingTrustChecker> chain, String key) {
        Optional<OldDelegatingTrustChecker> checkerOptional = Optional.fromNullable(allCheckers.get(key));
        if (checkerOptional.isPresent()) {
            chain.add(checkerOptional.get());
        } else {
            LOGGER.warn("checker [{}] could not be found", key);
        }

    }

    private Collection<OldDelegatingTrustChecker> buildBaseCheckersList() {
        int tlsMode = rootCertificateStorage.getTlsMode();
        Collection<OldDelegatingTrustChecker> chainCheckers = buildInternalCheckers();
        // The third-party checker always follows the internal ones: mode 7 yields enterprise,
        // TLS_MODE_MOBICONTROL checker, third-party, in that order.
        if (isThirdPartyTrustedEnabled(tlsMode)) {
            add(chainCheckers, ThirdPartyTrustChecker.class.getSimpleName());
        }
        return chainCheckers;
    }

    private static boolean isEnterpriseEnabled(int tlsMode) {
        // A nonzero test, so other set bits don't matter: 3 & 2 = 2 means enterprise is on.
        return (tlsMode & TLS_MODE_ENTERPRISE) != 0;
    }

    private static boolean isMobiControlEnabled(int tlsMode) {
        return (tlsMode & TLS_MODE_MOBICONTROL) != 0;
    }

    private static boolean isThirdPartyTrustedEnabled(int tlsMode) {
        return (tlsMode & TLS_MODE_THIRD_PARTY_TRUSTED) != 0;
    }
}
