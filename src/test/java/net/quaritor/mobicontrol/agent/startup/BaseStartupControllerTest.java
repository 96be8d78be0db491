package net.quaritor.mobicontrol.agent.startup;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.DatabaseRecoveryExceptionHandler;
import net.quaritor.mobicontrol.MobiControlService;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageBusModule;
import net.quaritor.mobicontrol.startup.StartupTask;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;
import net.quaritor.mobicontrol.strings.StringRetriever;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start: the controller waits for the injector being built, then injects itself,
 * installs the database recovery handler and runs the startup task, which announces post_startup
 * to its listeners and starts the agent service. A later start, with the injector there, runs at
 * once and does not announce again.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseStartupControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
    }

    @Test
    public void startWaitsForTheInjectorThenRunsTheStartupStepsOnce() throws Exception {
        Injector injector = Guice.createInjector(new MessageBusModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(Context.class).toInstance(app);
                bind(StringRetriever.class).toInstance(new AndroidStringRetriever(app));
                bind(DsMessageFactory.class).toInstance(new DsMessageFactory() {
                    @Override
                    public Message2 create(final String text, final MessageType type) {
                        return Message2.create("ds", text);
                    }

                    @Override
                    public Message2 create(final String text, final MessageType type, final MessageSeverity severity) {
                        return Message2.create("ds", text);
                    }
                });
                bind(PostStartupListener.class).asEagerSingleton();
            }
        });
        ApplicationStateWrapper state = new ApplicationStateWrapper(app, () -> injector,
                Executors.newSingleThreadExecutor());
        ApplicationStateAccessor.setApplicationState(state);

        TestController first = new TestController();
        first.start();
        state.onCreate();
        assertTrue(first.initialized.await(10, TimeUnit.SECONDS));

        TestController second = new TestController();
        second.start();
        assertEquals(0, second.initialized.getCount());

        assertEquals(1, injector.getInstance(PostStartupListener.class).received);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DatabaseRecoveryExceptionHandler);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MobiControlService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aServiceStartRefusedInTheBackgroundIsRetriedWithoutAnnouncingAgain() {
        Injector injector = Guice.createInjector(new MessageBusModule(),
                binder -> binder.bind(PostStartupListener.class).asEagerSingleton());
        final boolean[] refuse = {true};
        final Context context = new ContextWrapper(app) {
            @Override
            public ComponentName startService(final Intent service) {
                if (refuse[0]) {
                    refuse[0] = false;
                    throw new IllegalStateException("app is in background");
                }
                return super.startService(service);
            }
        };
        StartupTask task = new StartupTask(context, injector.getInstance(MessageBus.class));

        task.run();
        task.run();

        assertEquals(1, injector.getInstance(PostStartupListener.class).received);
        assertEquals(MobiControlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    static class TestController extends BaseStartupController {
        final CountDownLatch initialized = new CountDownLatch(1);

        @Inject
        StartupTask startupTask;

        TestController() {
            super(null, Schedulers::trampoline);
        }

        @Override
        protected Completable createCompletable() {
            return Completable.complete();
        }

        @Override
        protected void onInitialized() {
            startupTask.run();
            initialized.countDown();
        }
    }

    @AutoRegistered
    static class PostStartupListener {
        int received;

        @EventHandler(@EventName(StartupTask.POST_STARTUP))
        void onPostStartup() {
            received++;
        }
    }
}
