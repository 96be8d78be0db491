/*
 * Lets a verified caller start or stop a data collection by calling insert on the start_collection
 * or stop_collection path of this authority, with the parameters in ContentValues. insert matches
 * the URI and hands the values to the matching process method, which passes them to the injected
 * collection engine. The returned Uri only signals the outcome: a non-null placeholder when a
 * request was handed on, and null for an unverified caller, an unknown path or missing keys.
 */
package net.quaritor.securecontentlibrary;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import com.google.inject.Inject;

import net.quaritor.VerifiedContentProvider;
import net.quaritor.mobicontrol.datacollection.CollectorBase;

public class DataCollectorContentProvider extends VerifiedContentProvider {
    static final String AUTHORITY = "net.quaritor.mobicontrol.dataCollector";

    private static final String KEY_CLIENT_CONTENT_PROVIDER_URI = "client_content_provider_uri";
    private static final String KEY_COLLECTOR_ID = "collector_id";
    private static final String KEY_COLLECTION_PERIOD = "collection_period";
    private static final String KEY_COLLECTION_END_DATE = "collection_end_date";
    private static final String KEY_SEND_ONLY_IF_DIFFERENT = "send_only_if_different";

    private static final int START_COLLECTION = 1;
    private static final int STOP_COLLECTION = 2;

    private static final String ACTION_START_COLLECTION = "start_collection";
    private static final String ACTION_STOP_COLLECTION = "stop_collection";

    @Inject
    private CollectorBase contentProviderDataCollectionEngine;

    /**
     * Built anew on each call from getAuthority(), so only the two action paths directly under
     * that authority match; anything else yields NO_MATCH.
     */
    private UriMatcher getUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(getAuthority(), ACTION_START_COLLECTION, START_COLLECTION);
        uriMatcher.addURI(getAuthority(), ACTION_STOP_COLLECTION, STOP_COLLECTION);
        return uriMatcher;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Stays false for every path the switch does not handle, which makes insert return null.
        boolean processedSuccessfully = false;

        if (!isVerifiedCaller()) {
            return null;
        }

        switch (getUriMatcher().match(uri)) {
            case START_COLLECTION:
                processedSuccessfully = processStartCollection(contentValues);
                break;

            case STOP_COLLECTION:
                processedSuccessfully = processStopCollection(contentValues);
                break;

            case UriMatcher.NO_MATCH:
            default:
                break;
        }

        if (processedSuccessfully) {
            // A fixed placeholder, not the address of a created row; callers can only test it
            // against null.
            return Uri.parse("uri");
        } else {
            return null;
        }
    }

    String getAuthority() {
        return AUTHORITY;
    }

    /**
     * All four keys must be present, or the request is refused with false and nothing starts;
     * send_only_if_different alone is optional.
     */
    private boolean processStartCollection(ContentValues contentValues) {
        if (!contentValues.containsKey(KEY_CLIENT_CONTENT_PROVIDER_URI)
                || !contentValues.containsKey(KEY_COLLECTOR_ID)
                || !contentValues.containsKey(KEY_COLLECTION_PERIOD)
                || !contentValues.containsKey(KEY_COLLECTION_END_DATE)) {
            return false;
        }

        String clientContentProviderUri = contentValues.getAsString(KEY_CLIENT_CONTENT_PROVIDER_URI);
        int collectorId = contentValues.getAsInteger(KEY_COLLECTOR_ID);
        long collectionPeriod = contentValues.getAsLong(KEY_COLLECTION_PERIOD);
        long collectionEndDate = contentValues.getAsLong(KEY_COLLECTION_END_DATE);
        // An absent flag means false, as for stored collectors.
        boolean sendOnlyIfDifferent = Boolean.TRUE.equals(contentValues.getAsBoolean(KEY_SEND_ONLY_IF_DIFFERENT));

        contentProviderDataCollectionEngine.startCollection(clientContentProviderUri, collectorId, collectionPeriod, collectionEndDate, sendOnlyIfDifferent);
        return true;
    }

    /**
     * Stopping needs only the client URI and the collector ID, which go to the engine as given; no
     * period or end date is read.
     */
    private boolean processStopCollection(ContentValues contentValues) {
        if (!contentValues.containsKey(KEY_CLIENT_CONTENT_PROVIDER_URI)
                || !contentValues.containsKey(KEY_COLLECTOR_ID)) {
            return false;
        }

        String clientContentProviderUri = contentValues.getAsString(KEY_CLIENT_CONTENT_PROVIDER_URI);
        int collectorId = contentValues.getAsInteger(KEY_COLLECTOR_ID);

        contentProviderDataCollectionEngine.stopCollection(clientContentProviderUri, collectorId);
        return true;
    }
}
