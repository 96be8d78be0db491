package net.quaritor.mobicontrol.newenrollment.ui;

import org.robolectric.RuntimeEnvironment;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.newenrollment.module.NewEnrollmentModule;
import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;

/**
 * Makes the application's injector one holding the real new enrollment bindings and the given
 * server.
 */
final class TestInjection {
    private TestInjection() {
    }

    static Injector install(final EnrollmentService service) {
        final Injector injector = Guice.createInjector(new NewEnrollmentModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(EnrollmentService.class).toInstance(service);
            }
        });
        final ApplicationStateWrapper state = new ApplicationStateWrapper(
                RuntimeEnvironment.getApplication(), () -> injector, MoreExecutors.newDirectExecutorService());
        state.onCreate();
        ApplicationStateAccessor.setApplicationState(state);
        return injector;
    }
}
