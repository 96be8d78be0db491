/*
 * Plugin handler that ignores both calls; BaseCopeModule binds it by default.
 */
package net.quaritor.mobicontrol.cope;

public class NoOpCopePluginHandler implements CopePluginHandler {
    @Override
    public void installPlugin(String pluginName) {
    }

    @Override
    public void removePlugin(String pluginName) {
    }
}
