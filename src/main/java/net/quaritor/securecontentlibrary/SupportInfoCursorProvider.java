/*
 * Exposes the stored support-contact settings as named values. query gets a cursor from the
 * inherited createDeviceInfoCursor. It then passes the company name, telephone number, email and
 * icon path from the injected SupportInfoSettingsStorage to addRow, in that order. The query
 * arguments play no part, and each call reads the values currently stored.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.supportinfo.SupportInfoSettingsStorage;

public class SupportInfoCursorProvider extends ContentProviderHelper {

    private static final String SUPPORT_COMPANY_NAME = "supportCompanyName";
    private static final String SUPPORT_COMPANY_TELEPHONE_NUMBER = "supportCompanyTelephoneNumber";
    private static final String SUPPORT_COMPANY_EMAIL = "supportCompanyEmail";
    private static final String SUPPORT_COMPANY_ICON_PATH = "supportCompanyIconPath";

    @Inject
    private SupportInfoSettingsStorage supportInfo;

    @Override
    public Cursor query(final String lastModified, final String[] selectionArgs) {
        final MatrixCursor cursor = createDeviceInfoCursor();

        addRow(cursor, SUPPORT_COMPANY_NAME, supportInfo.getCompanyName());
        addRow(cursor, SUPPORT_COMPANY_TELEPHONE_NUMBER, supportInfo.getCompanyTelephoneNumber());
        addRow(cursor, SUPPORT_COMPANY_EMAIL, supportInfo.getCompanyEmail());
        addRow(cursor, SUPPORT_COMPANY_ICON_PATH, supportInfo.getCompanyIconPath());

        return cursor;
    }
}
