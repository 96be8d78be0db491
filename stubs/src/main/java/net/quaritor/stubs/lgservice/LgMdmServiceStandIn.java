// Stand-in for the LG enterprise service package (a separate program) whose ILgMdmService the agent's
// lg.mdm.service.LgService binds by the interface's name: it keeps the admin mode and the LG device
// policies it is given and answers from that state. A fresh device allows Bluetooth and mock locations,
// enforces no GPS and has no minimum Wi-Fi security level.
package net.quaritor.stubs.lgservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.quaritor.mobicontrol.lg.mdm.service.ILgMdmService;

public class LgMdmServiceStandIn extends Service {

    public static final String ACTION = "net.quaritor.mobicontrol.lg.mdm.service.ILgMdmService";
    public static final String PACKAGE = "net.quaritor.mobicontrol.enterprise.lg";

    /** Bluetooth allowed in full; 0 forbids it. */
    private static final int BLUETOOTH_ALLOWED = 2;

    private volatile boolean adminEnabled;
    private volatile int bluetooth = BLUETOOTH_ALLOWED;
    private volatile boolean gpsEnforced;
    private volatile int wifiSecurityLevel;
    private volatile boolean mockLocationAllowed = true;

    private final ILgMdmService.Stub binder = new ILgMdmService.Stub() {
        @Override
        public void setAdminEnabled(final boolean enabled) {
            adminEnabled = enabled;
        }

        @Override
        public boolean isAdminEnabled() {
            return adminEnabled;
        }

        @Override
        public void setAllowBluetooth(final int policy) {
            bluetooth = policy;
        }

        @Override
        public int getAllowBluetooth() {
            return bluetooth;
        }

        @Override
        public void setEnforceGPSLocationEnabled(final boolean enabled) {
            gpsEnforced = enabled;
        }

        @Override
        public boolean getEnforceGPSLocationEnabled() {
            return gpsEnforced;
        }

        @Override
        public void setWiFiSecurityLevel(final int level) {
            wifiSecurityLevel = level;
        }

        @Override
        public int getWiFiSecurityLevel() {
            return wifiSecurityLevel;
        }

        @Override
        public void setAllowMockLocation(final boolean allowed) {
            mockLocationAllowed = allowed;
        }

        @Override
        public boolean getAllowMockLocation() {
            return mockLocationAllowed;
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }
}
