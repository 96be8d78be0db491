package net.quaritor.mobicontrol.apn;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.google.common.base.Optional;
import com.google.inject.Inject;

/**
 * Reads the preferred access point of the device from the carrier table.
 */
public class ApnSettingsProvider {

    static final Uri PREFERRED_APN_URI = Uri.withAppendedPath(Telephony.Carriers.CONTENT_URI, "preferapn");

    private final Context context;

    @Inject
    public ApnSettingsProvider(final Context context) {
        this.context = context;
    }

    /**
     * @return the preferred APN, absent when the device has none
     * @throws ApnException when the carrier table cannot be read (no access, no provider)
     */
    public Optional<ApnSettings> getApnSettings() throws ApnException {
        final Cursor cursor;
        try {
            cursor = context.getContentResolver().query(PREFERRED_APN_URI,
                    new String[]{Telephony.Carriers.PROXY, Telephony.Carriers.PORT}, null, null, null);
        } catch (RuntimeException e) {
            throw new ApnException("Cannot read the preferred APN", e);
        }
        if (cursor == null) {
            return Optional.absent();
        }
        try {
            if (!cursor.moveToFirst()) {
                return Optional.absent();
            }
            return Optional.of(new ApnSettings(cursor.getString(0), cursor.getString(1)));
        } finally {
            cursor.close();
        }
    }
}
