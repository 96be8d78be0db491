package net.quaritor.mobicontrol.verification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides whether an application calling the agent's content providers may use them: it must be
 * signed with the agent's own certificate.
 */
public class CallerVerifier {
    private static final Logger LOGGER = LoggerFactory.getLogger(CallerVerifier.class);

    private final Context context;

    @Inject
    public CallerVerifier(final Context context) {
        this.context = context;
    }

    /**
     * True when the package shares the agent's signature.
     */
    public boolean isTrusted(final String callingPackage) {
        if (callingPackage == null) {
            return false;
        }
        if (callingPackage.equals(context.getPackageName())) {
            return true;
        }
        return context.getPackageManager().checkSignatures(context.getPackageName(), callingPackage) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Checks the application behind the current binder call; any of the packages sharing its uid
     * may vouch for it.
     */
    public boolean verify(final Uri uri) {
        final String[] packages = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages != null) {
            for (final String callingPackage : packages) {
                if (isTrusted(callingPackage)) {
                    LOGGER.debug("Trusted caller {} for {}", callingPackage, uri);
                    return true;
                }
            }
        }
        LOGGER.warn("Untrusted caller for {}", uri);
        return false;
    }
}
