/*
 * Builds the general device-info cursor in the shared device_info key/value layout. The device ID
 * and name rows appear only when the connection settings hold a value, while the enrollment and
 * device-admin rows are always added, so a result has two to four rows. Both flags are written as
 * the strings "true" and "false", unlike the 1/0 integer of the enrollment-status query.
 */
package net.quaritor.securecontentlibrary;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.EnrollmentManager;

public class DeviceInfoHelper extends ContentProviderHelper {

    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String DEVICE_NAME_KEY = "deviceName";
    private static final String ADMIN_ACTIVE_KEY = "isAdminActive";
    private static final String ENROLLED_KEY = "isEnrolled";

    @Inject
    private ConnectionSettings connectionSettings;

    @Inject
    private EnrollmentManager enrollmentManager;

    @Inject
    private DeviceAdministrationManager deviceAdminManager;

    @Override
    public Cursor query(String selection, String[] selectionArgs) {
        MatrixCursor deviceIdCursor = createDeviceInfoCursor();

        // An absent Optional leaves the row out entirely rather than adding an empty value.
        Optional<String> deviceId = connectionSettings.getDeviceId();
        if (deviceId.isPresent()) {
            addRow(deviceIdCursor, DEVICE_ID_KEY, deviceId.get());
        }

        Optional<String> deviceName = connectionSettings.getDeviceName();
        if (deviceName.isPresent()) {
            addRow(deviceIdCursor, DEVICE_NAME_KEY, deviceName.get());
        }

        boolean enrolled = enrollmentManager.isEnrollmentConfigured();
        addRow(deviceIdCursor, ENROLLED_KEY, enrolled ? "true" : "false");

        boolean isAdminActive = deviceAdminManager.isAdminActive();
        addRow(deviceIdCursor, ADMIN_ACTIVE_KEY, isAdminActive ? "true" : "false");

        return deviceIdCursor;
    }
}
