package net.quaritor.mobicontrol.startup;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;

import com.google.inject.Injector;

import java.util.Collections;

import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.communication.CopeCommunicationManager;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.afw.AfwProvisioningActivity;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.afw.certified.SetupWizardProvisioner;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.DeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start on a company-owned device with a work profile (COPE, Android 11 and later):
 * the platform reports the agent's admin receiver as profile owner of a managed profile on an
 * organization-owned device before the Application starts, so detection selects the
 * organization-owned managed-profile modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopeStartTest.OrgOwnedProfileApplication.class)
public class CopeStartTest {

    /** The agent's Application in the work profile of an organization-owned device. */
    public static class OrgOwnedProfileApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            final DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            shadowOf(dpm).setProfileOwner(new ComponentName(this, DeviceAdminAdapter.class));
            shadowOf(dpm).setOrganizationOwnedDeviceWithManagedProfile(true);
            shadowOf((UserManager) getSystemService(Context.USER_SERVICE)).setManagedProfile(true);
            super.onCreate();
        }
    }

    /**
     * The agent's Application in the work profile a device owner made on a company-owned device
     * (Android 8 to 10): the profile's admin holds the affiliation id it shares with the device owner.
     */
    public static class CopeProfileApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            final DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            final ComponentName admin = new ComponentName(this, DeviceAdminAdapter.class);
            shadowOf(dpm).setProfileOwner(admin);
            dpm.setAffiliationIds(admin, Collections.singleton("company"));
            shadowOf((UserManager) getSystemService(Context.USER_SERVICE)).setManagedProfile(true);
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** The injector builds from the organization-owned profile modules, with their own provisioner. */
    @Test
    public void agentStartsAsProfileOwnerOnOrganizationOwnedDevice() throws Exception {
        final Injector injector = startedInjector();

        final ApiConfiguration api = injector.getInstance(AgentConfiguration.class).getApiConfiguration();
        assertTrue(api.matches(DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE));
        assertFalse(api.isAfwDeviceOwner());
        assertTrue(injector.getInstance(AfwProvisioner.class) instanceof SetupWizardProvisioner);
    }

    /** In a COPE work profile the COPE profile modules are chosen, its communication module among them. */
    @Test
    @Config(application = CopeProfileApplication.class)
    public void agentStartsInCopeWorkProfile() throws Exception {
        final Injector injector = startedInjector();

        final ApiConfiguration api = injector.getInstance(AgentConfiguration.class).getApiConfiguration();
        assertTrue(api.matches(DeviceModel.AFW_COPE_MANAGED_PROFILE));
        assertTrue(injector.getInstance(CommunicationManager.class) instanceof CopeCommunicationManager);
    }

    /** In a COPE work profile a cancelled provisioning screen records the stage as failed, not in progress. */
    @Test
    @Config(application = CopeProfileApplication.class)
    public void cancelledProvisioningInCopeWorkProfileIsRecordedAsFailed() throws Exception {
        final Injector injector = startedInjector();
        final AfwProvisioner provisioner = injector.getInstance(AfwProvisioner.class);
        provisioner.startProvisioning();

        final AfwProvisioningActivity screen = Robolectric.buildActivity(AfwProvisioningActivity.class).create().get();
        shadowOf(screen).receiveResult(provisioner.createProvisioningIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(ProvisionStage.FAILED_PROVISION.getStage(), injector.getInstance(AfwPreferences.class).getProvisioningStage());
    }

    private static Injector startedInjector() throws InterruptedException {
        return StartedAgent.injector();
    }
}
