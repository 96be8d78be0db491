/*
 * Registers the Guice bindings for the enrollment handlers, request builders and model factory
 * used by the new enrollment flow. Each interface with several implementations is bound once per
 * qualifier annotation, so an injection point picks its implementation by annotating its
 * parameter. An unqualified injection of those interfaces matches none of these bindings.
 */
package net.quaritor.mobicontrol.enrollment;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentHandler;
import net.quaritor.mobicontrol.common.enrollment.handler.primary.PrimaryAlternate;
import net.quaritor.mobicontrol.common.enrollment.handler.primary.PrimaryAlternateHandler;
import net.quaritor.mobicontrol.common.enrollment.handler.primary.PrimaryDefault;
import net.quaritor.mobicontrol.common.enrollment.handler.primary.PrimaryDefaultHandler;
import net.quaritor.mobicontrol.common.enrollment.handler.secondary.SecondaryAlternate;
import net.quaritor.mobicontrol.common.enrollment.handler.secondary.SecondaryAlternateHandler;
import net.quaritor.mobicontrol.common.enrollment.handler.secondary.SecondaryDefault;
import net.quaritor.mobicontrol.common.enrollment.handler.secondary.SecondaryDefaultHandler;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModelFactory;
import net.quaritor.mobicontrol.common.enrollment.request.EnrollmentRequestBuilder;
import net.quaritor.mobicontrol.common.enrollment.request.SsoEnrollmentRequestBuilder;
import net.quaritor.mobicontrol.common.enrollment.request.StandardEnrollmentRequestBuilder;
import net.quaritor.mobicontrol.common.enrollment.request.qualifier.Sso;
import net.quaritor.mobicontrol.common.enrollment.request.qualifier.Standard;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.newenrollment.flow.NewEnrollmentFlow;

@ModuleName("enrollment-java")
@ModuleFlags(enabled = true)
public class EnrollmentJavaModule extends BinderHolderModule {
    @Override
    protected void configure() {
        // An untargeted binding registers the concrete class itself, so Guice checks and builds it
        // from its own injectable constructor.
        bind(NewEnrollmentFlow.class);

        // Each of the four handler keys pairs the same interface with a distinct qualifier;
        // binding two keys to one qualifier would make Guice reject the module as a duplicate
        // binding.
        bind(EnrollmentHandler.class).annotatedWith(PrimaryDefault.class).to(PrimaryDefaultHandler.class);
        bind(EnrollmentHandler.class).annotatedWith(PrimaryAlternate.class).to(PrimaryAlternateHandler.class);
        bind(EnrollmentHandler.class).annotatedWith(SecondaryDefault.class).to(SecondaryDefaultHandler.class);
        bind(EnrollmentHandler.class).annotatedWith(SecondaryAlternate.class).to(SecondaryAlternateHandler.class);

        // Singleton scope gives every injection of the factory one shared instance for the
        // injector's lifetime.
        bind(EnrollmentModelFactory.class).in(Singleton.class);

        // The enrollment form's new-style enrollment attempts, by entered input and by stored
        // device class.
        bind(EnrollmentRequestBuilder.class).annotatedWith(Standard.class).to(StandardEnrollmentRequestBuilder.class);
        bind(EnrollmentRequestBuilder.class).annotatedWith(Sso.class).to(SsoEnrollmentRequestBuilder.class);
    }
}
