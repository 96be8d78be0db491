package net.quaritor;

import android.content.ContentProvider;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.verification.CallerVerifier;

/**
 * A content provider only applications signed like the agent may use. Its injected members and
 * its own setup are made on first use, once the agent's injector exists.
 */
public abstract class VerifiedContentProvider extends ContentProvider {
    private CallerVerifier callerVerifier;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Sets up the provider after members are injected; subclasses extend it.
     */
    protected void initialize() {
        callerVerifier = ApplicationStateAccessor.getInjector2().getInstance(CallerVerifier.class);
    }

    /**
     * True when the calling application may use this provider.
     */
    protected boolean isVerifiedCaller() {
        ensureInitialized();
        return callerVerifier.isTrusted(getCallingPackage());
    }

    /**
     * Nothing is answered unless a provider says otherwise.
     */
    @Override
    public android.database.Cursor query(final android.net.Uri uri, final String[] projection, final String selection,
                                         final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    /**
     * The providers give no MIME types.
     */
    @Override
    public String getType(final android.net.Uri uri) {
        return null;
    }

    /**
     * Nothing is deleted unless a provider says otherwise.
     */
    @Override
    public int delete(final android.net.Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    /**
     * The providers offer nothing to update.
     */
    @Override
    public int update(final android.net.Uri uri, final android.content.ContentValues values, final String selection,
                      final String[] selectionArgs) {
        return 0;
    }

    private synchronized void ensureInitialized() {
        if (callerVerifier == null) {
            ApplicationStateAccessor.getInjector2().injectMembers(this);
            initialize();
        }
    }
}
