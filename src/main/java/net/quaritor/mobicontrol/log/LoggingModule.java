package net.quaritor.mobicontrol.log;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;

/**
 * Binds the agent logger given by the application, and the sink of the log settings to it.
 */
public class LoggingModule extends AbstractModule {

    private final Provider<Logger2> loggerProvider;

    public LoggingModule(final Provider<Logger2> loggerProvider) {
        this.loggerProvider = loggerProvider;
    }

    @Override
    protected void configure() {
        bind(Logger2.class).toProvider(loggerProvider);
        bind(SettingsSink.class).to(Logger2.class);
    }
}
