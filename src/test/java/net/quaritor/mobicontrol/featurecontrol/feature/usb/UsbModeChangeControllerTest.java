package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.motorolasolutions.emdk.proxyframework.IUsbModeChangeService;

import net.quaritor.mobicontrol.log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsbModeChangeControllerTest {

    private static final class FakeUsbService extends IUsbModeChangeService.Stub {
        int adbMode;
        int writes;

        @Override public int getAdbDebugMode() { return adbMode; }
        @Override public void setAdbDebugMode(final boolean enabled) { adbMode = enabled ? 1 : 0; writes++; }
        @Override public int getUsbMassStorageMode() { return 0; }
        @Override public void setUsbMassStorageMode(final boolean enabled) { }
    }

    @Test
    public void callsWaitForTheBindingAndWriteOnlyOnAMatchingMode() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final FakeUsbService service = new FakeUsbService();
        final String action = IUsbModeChangeService.class.getName();
        final ComponentName component = new ComponentName("com.motorolasolutions.emdk.proxyframework", "UsbModeChangeService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setClassName(component.getPackageName(), component.getClassName()), component, service);
        final UsbModeChangeController controller = new UsbModeChangeController(app, new Logger2());

        controller.disableAdbDebugging();
        assertEquals(0, service.writes);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.adbMode);

        controller.disableAdbDebugging();
        assertEquals(1, service.writes);
        controller.enableAdbDebugging();
        assertEquals(0, service.adbMode);
    }
}
