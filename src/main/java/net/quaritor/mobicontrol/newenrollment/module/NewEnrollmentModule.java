package net.quaritor.mobicontrol.newenrollment.module;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.newenrollment.connection.errors.EnrollmentWrapperException;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AttestationFailure;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AuthenticationRequired;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AuthorizationFailure;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.DeviceNotEnrollable;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentFailure;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentPending;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentUrl;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.NonAndroidEnterpriseDisabled;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.SafetyNetCheck;
import net.quaritor.mobicontrol.newenrollment.model.googleplay.errors.PendingStatus;
import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.NavigatorFactory;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.AttestationFailureMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.AuthenticationErrorMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.AuthorizationFailureMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.DeviceNotEnrollableMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.EmptyComponentMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.EnrollmentInProgressMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.EnrollmentUrlMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.NoOpStatusMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.NonAndroidEnterpriseMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.SafetyNetProgressMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.SslErrorMapper;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers.SslHandshakeMapper;

import javax.net.ssl.SSLException;

/**
 * The new enrollment flow: its scope, navigation and the screen each server answer leads to.
 */
@ModuleName("new-enrollment")
@ModuleFlags(enabled = true)
public class NewEnrollmentModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(EnrollmentScopeState.class).in(Singleton.class);
        bind(NavigatorFactory.class).in(Singleton.class);
        bindFailureScreens();
        bindErrorScreens();
    }

    private void bindFailureScreens() {
        final MapBinder<Class<? extends EnrollmentFailure>, ComponentMapper<? extends EnrollmentFailure, ? extends BaseEnrollmentFragment>> screens =
                MapBinder.newMapBinder(binder(),
                        new TypeLiteral<Class<? extends EnrollmentFailure>>() { },
                        new TypeLiteral<ComponentMapper<? extends EnrollmentFailure, ? extends BaseEnrollmentFragment>>() { });
        screens.addBinding(AttestationFailure.class).to(AttestationFailureMapper.class);
        screens.addBinding(AuthenticationRequired.class).to(AuthenticationErrorMapper.class);
        screens.addBinding(AuthorizationFailure.class).to(AuthorizationFailureMapper.class);
        screens.addBinding(DeviceNotEnrollable.class).to(DeviceNotEnrollableMapper.class);
        screens.addBinding(EnrollmentPending.class).to(EmptyComponentMapper.class);
        screens.addBinding(EnrollmentFailure.class).to(EnrollmentInProgressMapper.class);
        screens.addBinding(EnrollmentUrl.class).to(EnrollmentUrlMapper.class);
        screens.addBinding(NonAndroidEnterpriseDisabled.class).to(NonAndroidEnterpriseMapper.class);
        screens.addBinding(SafetyNetCheck.class).to(SafetyNetProgressMapper.class);
    }

    private void bindErrorScreens() {
        final MapBinder<Class<? extends Throwable>, ComponentMapper<? extends Throwable, ? extends BaseEnrollmentFragment>> screens =
                MapBinder.newMapBinder(binder(),
                        new TypeLiteral<Class<? extends Throwable>>() { },
                        new TypeLiteral<ComponentMapper<? extends Throwable, ? extends BaseEnrollmentFragment>>() { });
        screens.addBinding(SSLException.class).to(SslErrorMapper.class);
        screens.addBinding(EnrollmentWrapperException.class).to(SslHandshakeMapper.class);
        screens.addBinding(PendingStatus.class).to(NoOpStatusMapper.class);
    }
}
