package net.quaritor.mobicontrol.scratch;

import android.content.ComponentName;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommands;
import net.quaritor.mobicontrol.script.command.ApplyAction;
import net.quaritor.mobicontrol.script.command.ApplyTarget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScratchDumpTest.App.class)
public class ScratchDumpTest {
    public static class App extends MobiControlApplication {
        @Override public void onCreate() {
            if (Boolean.getBoolean("scratch.do")) {
                shadowOf((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE)).setDeviceOwner(new ComponentName(this, DeviceAdminAdapter.class));
            }
            super.onCreate();
        }
    }
    @Test
    public void dump() throws Exception {
        final CountDownLatch built = new CountDownLatch(1);
        final AtomicReference<Injector> created = new AtomicReference<>();
        ApplicationStateAccessor.getInjectorAsync2(v -> { created.set(v); built.countDown(); });
        built.await(60, TimeUnit.SECONDS);
        Injector injector = created.get();
        System.out.println("SCRIPTS " + new java.util.TreeSet<>(injector.getInstance(Key.get(new TypeLiteral<Map<String, ScriptCommand>>() {}, ScriptCommands.class)).keySet()));
        System.out.println("APPLY " + injector.getInstance(Key.get(new TypeLiteral<Map<String, ApplyAction>>() {}, ApplyTarget.class)).keySet());
        for (Key<?> k : injector.getAllBindings().keySet()) {
            String s = k.toString();
            if (s.contains("ertificate") || s.contains("Vpn") || s.contains("Wifi") || s.contains("Email") || s.contains("remotecontrol") || s.contains("Traffic")) System.out.println("BIND " + s + " -> " + injector.getBinding(k).getSource());
        }
        ApplicationStateWrapper state = ApplicationStateAccessor.getApplicationState();
        if (state != null) state.onTerminate();
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
    }
}
