package net.quaritor.mobicontrol.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.common.base.Optional;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The script/remote-control reboot records its reason and reboots through the device policy manager.
 */
@RunWith(RobolectricTestRunner.class)
public class RebootDeviceActionTest {

    @Test
    public void rebootIsJournaledAndAcceptedForTheDeviceOwner() {
        final Context context = RuntimeEnvironment.getApplication();
        final DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        final ComponentName admin = new ComponentName(context, "net.quaritor.mobicontrol.Admin");
        final List<String> journal = new ArrayList<>();
        final CoreTaskScheduler scheduler = (CoreTaskScheduler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CoreTaskScheduler.class}, (proxy, method, args) -> {
                    journal.add(method.getName() + ":" + args[0]);
                    return null;
                });
        final DeviceService service = new RebootDeviceAction(admin, dpm, context, scheduler, Optional::absent);

        shadowOf(dpm).setDeviceOwner(admin);
        assertTrue(service.rebootDevice("Reboot command received", 0));
        assertEquals(List.of("info:Reboot command received"), journal);
    }
}
