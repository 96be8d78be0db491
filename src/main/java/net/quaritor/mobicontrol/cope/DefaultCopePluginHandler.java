/*
 * Plugin handler that logs each request and passes it to the injected CopePluginManager. The COPE
 * managed-profile module binds it in place of the base no-op handler.
 */
package net.quaritor.mobicontrol.cope;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards plugin installation and removal to the {@link CopePluginManager}.
 */
public class DefaultCopePluginHandler implements CopePluginHandler {

    private static final Logger logger = LoggerFactory.getLogger(DefaultCopePluginHandler.class);

    private final CopePluginManager pluginManager;

    @Inject
    public DefaultCopePluginHandler(CopePluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @Override
    public void installPlugin(String pluginName) {
        // The logger formats the name into the message only when debug output is enabled.
        logger.debug("Install plugin on DO side: {}", pluginName);

        // The boolean result is dropped, so a failed install is not reported to the caller.
        pluginManager.installPlugin(pluginName);
    }

    @Override
    public void removePlugin(String pluginName) {
        logger.debug("Remove plugin for DO side: {}", pluginName);

        // Like install, the removal result is discarded.
        pluginManager.removePlugin(pluginName);
    }
}
