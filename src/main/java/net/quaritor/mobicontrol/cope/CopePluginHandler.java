/*
 * Install and remove plugins by name; the handlers here either forward to CopePluginManager or do
 * nothing.
 */
package net.quaritor.mobicontrol.cope;

public interface CopePluginHandler {
    void installPlugin(String pluginName);

    void removePlugin(String pluginName);
}
