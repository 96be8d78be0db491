/*
 * Builds a map binding from general request type to handler, always including the UNKNOWN handler,
 * and fails configuration when an overriding registerHandlers skips the parent call. configure
 * clears a flag, calls registerHandlers, and then checks that the base version set it.
 */
package net.quaritor.comm.communication.module;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.comm.CommGeneralRequestType;
import net.quaritor.comm.generalrequest.GeneralRequestHandler;
import net.quaritor.comm.generalrequest.UnknownGeneralRequestHandler;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.util.Preconditions2;

/**
 * Binds the handlers for general requests; subclasses that override {@link #registerHandlers} must call the parent method.
 */
@ModuleFlags(enabled = true)
@ModuleName(value="comm-general-req")
public class CommGeneralRequestModule extends AbstractModule {
    private boolean parentRegisterMethodCalled;

    @Override
    protected void configure() {
        final MapBinder<CommGeneralRequestType, GeneralRequestHandler> binder = MapBinder.newMapBinder(binder(), CommGeneralRequestType.class, GeneralRequestHandler.class);

        // Reset before every registration so a flag left over from an earlier configure run cannot
        // hide a missing super call.
        parentRegisterMethodCalled = false;

        registerHandlers(binder);

        Preconditions2.checkState(parentRegisterMethodCalled,
                "[CommGeneralRequestModule][configure] Subclass didn't called super" + ".registerHandler()");
    }

    protected void registerHandlers(final MapBinder<CommGeneralRequestType, GeneralRequestHandler> binder) {
        binder.addBinding(CommGeneralRequestType.UNKNOWN).to(UnknownGeneralRequestHandler.class)
                .in(Singleton.class);

        // Set last, after the UNKNOWN binding, so a true flag means the base binding was actually
        // added.
        parentRegisterMethodCalled = true;
    }
}
