package net.quaritor.mobicontrol.script.javascriptengine;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.inject.Provider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.environment.AndroidStoragePaths;
import net.quaritor.mobicontrol.environment.PlaceholderPaths;
import net.quaritor.mobicontrol.hardware.BatteryInfoImpl;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.javascriptengine.context.MobicontrolHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.context.ScriptScopeInitializer;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.battery.BatteryHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.log.LogHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost.TopMostPartialHostObject;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.BuildConfigConstants;
import net.quaritor.mobicontrol.util.PlatformInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptEngineTest {

    private JavaScriptEngine engine;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 75)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        final ToggleRouter toggles = new ToggleRouter();
        final Map<String, Provider<BaseInjectableHostObject>> hostObjects = new HashMap<>();
        hostObjects.put(BatteryHostObject.JAVASCRIPT_CLASS_NAME, () -> new BatteryHostObject(hostObjects, new BatteryInfoImpl(context)));
        hostObjects.put(LogHostObject.JAVASCRIPT_CLASS_NAME, () -> new LogHostObject(hostObjects, new Logger2()));
        final PlatformInfo platform = new PlatformInfo() {
            @Override
            public int getUid() {
                return 10001;
            }

            @Override
            public String getPackageName() {
                return context.getPackageName();
            }
        };
        final ScriptScopeInitializer initializer = new ScriptScopeInitializer(
                () -> new MobicontrolHostObject(hostObjects, new BuildConfigConstants(), toggles),
                Collections.<String, Provider<TopMostPartialHostObject>>emptyMap(),
                new PlaceholderPaths(new AndroidStoragePaths(context), platform), toggles);
        engine = new JavaScriptEngine(() -> initializer, new Logger2());
    }

    private Object run(final String script) throws Exception {
        return engine.execute(script, "test.js").get(10, TimeUnit.SECONDS);
    }

    @Test
    public void scriptReadsTheMobicontrolNamespaces() throws Exception {
        assertEquals(0.75, ((Number) run("mobicontrol.battery.level")).doubleValue(), 1e-9);
    }

    @Test
    public void missingArgumentsThrowAMobiControlErrorToTheScript() throws Exception {
        assertEquals("MobiControlError: An insufficient number of arguments were provided to function 'info'."
                        + " Arguments required: 1",
                run("try { mobicontrol.log.info(); 'none' } catch (e) { e.name + ': ' + e.message }"));
    }
}
