package net.quaritor.mobicontrol.toggle;

import com.google.inject.AbstractModule;

/**
 * Binds the application's {@link ToggleRouter}.
 */
public class ToggleRouterModule extends AbstractModule {

    private final ToggleRouter toggleRouter;

    public ToggleRouterModule(final ToggleRouter toggleRouter) {
        this.toggleRouter = toggleRouter;
    }

    @Override
    protected void configure() {
        bind(ToggleRouter.class).toInstance(toggleRouter);
    }
}
