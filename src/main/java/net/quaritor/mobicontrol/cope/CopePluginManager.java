/*
 * Contract for managing plugins. It opens a plugin's file descriptor, writes plugin data, deletes,
 * installs and removes plugins, and answers availability, permission, plugin-list and
 * message-support checks. It also refreshes and clears the plugin set. The COPE managed-profile
 * module binds it to DeviceOwnerAgentService.
 */
package net.quaritor.mobicontrol.cope;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.Collection;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.featurereport.FeatureReportDescriptor;

public interface CopePluginManager {
    ParcelFileDescriptor openPluginDescriptor(String pluginName);

    void writePluginData(byte[] bytes) throws IOException;

    void deletePlugins(String[] pluginNames);

    boolean isAvailable();

    boolean hasPluginPermission(String pkg, String cla, String permission);

    boolean checkPlugins(Collection<FeatureReportDescriptor> pluginInfoList);

    boolean isSupported(Message2 message);

    void refresh();

    /**
     * Returns a success flag, which DefaultCopePluginHandler ignores.
     */
    boolean removePlugin(String pluginName);

    void clearPlugins();

    /**
     * As with removePlugin, DefaultCopePluginHandler drops the returned flag.
     */
    boolean installPlugin(String pluginName);
}
