package net.quaritor.mobicontrol.startup;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.google.inject.Injector;

import java.lang.reflect.Proxy;
import java.util.Locale;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.notification.SotiStatusBarNotificationListenerService;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start on a device whose platform signed it: it holds a permission only platform-signed
 * apps get, so detection selects the Android+ modules. The platform's activity manager keeps the
 * system configuration a platform-signed app may change (Robolectric's answers nothing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlatformSignedStartTest.PlatformSignedApplication.class,
        shadows = PlatformSignedStartTest.SystemConfigurationActivityManager.class)
public class PlatformSignedStartTest {

    /** The agent's Application holding the platform-only permission before it starts. */
    public static class PlatformSignedApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions("android.permission.INJECT_EVENTS");
            super.onCreate();
        }
    }

    /** The activity manager service, holding the system configuration it is given. */
    @Implements(ActivityManager.class)
    public static class SystemConfigurationActivityManager extends ShadowActivityManager {
        private static final Configuration SYSTEM = new Configuration();

        @Implementation
        protected static IActivityManager getService() {
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[]{IActivityManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getConfiguration")) {
                            return new Configuration(SYSTEM);
                        }
                        if (method.getName().equals("updateConfiguration")) {
                            SYSTEM.setTo((Configuration) args[0]);
                            return true;
                        }
                        return method.getReturnType() == boolean.class ? false : null;
                    });
        }
    }

    private Injector injector;

    @Before
    public void startOnPlatformSignedDevice() throws Exception {
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /** "setlocale fr_CA" changes the system locale; "__locales" lists the locales. */
    @Test
    public void setLocaleChangesTheSystemLocale() throws Exception {
        assertTrue(injector.getInstance(AgentConfiguration.class).getApiConfiguration().isPlatformSigned());
        final ScriptEngine2 engine = injector.getInstance(ScriptEngine2.class);

        assertEquals(ScriptResult.OK_RESULT, engine.execute("setlocale fr_CA"));
        assertEquals(Locale.CANADA_FRENCH, ActivityManager.getService().getConfiguration().locale);
        assertEquals(ScriptResult.OK_RESULT, engine.execute("__locales"));
    }

    /** "setmobiledata" switches mobile data through the telephony service. */
    @Test
    public void setMobileDataSwitchesMobileData() {
        final TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        final ScriptEngine2 engine = injector.getInstance(ScriptEngine2.class);

        assertEquals(ScriptResult.OK_RESULT, engine.execute("setmobiledata 1"));
        assertTrue(telephony.isDataEnabled());
        assertEquals(ScriptResult.OK_RESULT, engine.execute("setmobiledata 0"));
        assertFalse(telephony.isDataEnabled());
    }

    /** At post_startup the agent grants its own notification listener access through the platform. */
    @Test
    public void postStartupGrantsTheNotificationListenerAccess() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final ComponentName listener = new ComponentName(context, SotiStatusBarNotificationListenerService.class);
        final NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertFalse(notifications.isNotificationListenerAccessGranted(listener));

        injector.getInstance(MessageBus.class).sendMessage(Message2.create(StartupTask.POST_STARTUP));

        assertTrue(notifications.isNotificationListenerAccessGranted(listener));
    }
}
