/*
 * Stand-in for Samsung's older MDM API (android.app.enterprise) EnterpriseDeviceManager: the
 * "enterprise_policy" system service that hands out the MDM policy objects. Each manager owns one
 * object per policy, so every caller of that manager sees the same policy state.
 */
package android.app.enterprise;

public class EnterpriseDeviceManager {

    /** The device has one policy service: every context gets the same manager. */
    private static EnterpriseDeviceManager instance;

    private final WifiPolicy wifiPolicy = new WifiPolicy();
    private final BluetoothPolicy bluetoothPolicy = new BluetoothPolicy();
    private final ApplicationPolicy applicationPolicy = new ApplicationPolicy();
    private final SecurityPolicy securityPolicy = new SecurityPolicy();
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final EmailAccountPolicy emailAccountPolicy = new EmailAccountPolicy();

    public EnterpriseDeviceManager() {
    }

    public static synchronized EnterpriseDeviceManager getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new EnterpriseDeviceManager();
        }
        return instance;
    }

    public EmailAccountPolicy getEmailAccountPolicy() {
        return emailAccountPolicy;
    }

    public WifiPolicy getWifiPolicy() {
        return wifiPolicy;
    }

    public BluetoothPolicy getBluetoothPolicy() {
        return bluetoothPolicy;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public SecurityPolicy getSecurityPolicy() {
        return securityPolicy;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }
}
