// Stand-in for the admin-service app (a separate program, in the LG enterprise package) that the agent's
// adminservice.client.AdminServiceConnector binds with the START_ADMIN_SERVICE action: its IAdminService
// keeps whether the agent's admin is enabled and answers from that state.
package net.quaritor.stubs.adminservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.quaritor.mobicontrol.adminservice.aidl.IAdminService;

public class AdminServiceStandIn extends Service {

    public static final String ACTION = "net.quaritor.mobicontrol.sotiadmin.servicelib.START_ADMIN_SERVICE";
    public static final String PACKAGE = "net.quaritor.mobicontrol.enterprise.lg";

    private volatile boolean adminEnabled;

    private final IAdminService.AdminServiceStub binder = new IAdminService.AdminServiceStub() {
        @Override
        public void setAdminEnabled(final boolean isEnabled) {
            adminEnabled = isEnabled;
        }

        @Override
        public boolean isAdminEnabled() {
            return adminEnabled;
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }
}
