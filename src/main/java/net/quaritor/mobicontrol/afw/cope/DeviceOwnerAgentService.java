/*
 * Wraps the device owner agent's DeviceService binder and exposes it as a CopePluginManager, along
 * with helper calls. The connector stores the binder through setService. Most calls copy the field
 * into a local and, when it is unset, return false, null or nothing; remote failures become a log
 * entry and a fallback result. writePluginData throws IOException instead. refresh goes through
 * runWhenConnected, which queues the task until setService supplies a non-null binder; the queue
 * and lock are static, so every instance shares them.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.inject.Singleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.afw.DeviceService;
import net.quaritor.mobicontrol.cope.CopePluginManager;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.featurereport.FeatureReportDescriptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;

@Singleton
public class DeviceOwnerAgentService implements CopePluginManager {
    private static final Logger logger = LoggerFactory.getLogger(DeviceOwnerAgentService.class);
    private static final String notConnectedMessage = "Not connected to Device owner service";
    /**
     * Tasks waiting for a non-null binder; read and changed only while holding lock.
     */
    private static final List<Runnable> pendingTasks = new ArrayList<>();
    private static final Object lock = new Object();

    /**
     * Null until the connector binds, and again after the binding dies.
     */
    private DeviceService service;

    /**
     * Runs and then clears the queued tasks on the calling thread while still holding the lock, so
     * a task queued concurrently by runWhenConnected is neither lost nor run twice. Setting null
     * keeps the queue, so tasks wait for the next connection.
     */
    void setService(final DeviceService agent) {
        synchronized (lock) {
            service = agent;
            if (agent != null) {
                for (Runnable task : pendingTasks) {
                    task.run();
                }
                pendingTasks.clear();
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Reading the field once into a local keeps the null check and the call on the same
        // binder, even if setService changes the field in between.
        final DeviceService agent = service;
        if (agent == null) {
            logger.debug(notConnectedMessage);
            return false;
        }
        try {
            final boolean result = agent.isReady();
            logger.debug("Device owner is online: {}", result);
            return result;
        } catch (RemoteException e) {
            logger.error("Could not check if device owner is online", e);
            return false;
        }
    }

    @Override
    public ParcelFileDescriptor openPluginDescriptor(final String pluginExecutable) {
        final DeviceService agent = service;
        if (agent == null) {
            logger.debug(notConnectedMessage);
            return null;
        }

        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = agent.openFile(pluginExecutable);
        } catch (RemoteException e) {
            logger.error("Failed call", e);
        }
        return fileDescriptor;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean checkPlugins(final Collection<FeatureReportDescriptor> plugins) {
        final DeviceService agent = service;
        if (agent == null) {
            logger.debug(notConnectedMessage);
            return false;
        }

        // Each descriptor is wrapped as a parcelable and the results are collected into an array
        // for the binder call; an empty collection still sends an empty array and returns true.
        final List<FeatureReportDescriptorParcelable> parcelableReports = Observable.fromIterable(plugins).map(FeatureReportDescriptorParcelable::new).toList().blockingGet();
        final FeatureReportDescriptorParcelable[] pluginsArray = parcelableReports.toArray(new FeatureReportDescriptorParcelable[0]);

        try {
            agent.sendFeatureReports(pluginsArray);
            return true;
        } catch (RemoteException e) {
            logger.error("Failed to send reports", e);
            return false;
        }

    }

    @Override
    public void writePluginData(final byte[] data) throws IOException {
        final DeviceService agent = service;
        if (agent == null) {
            throw new IOException(notConnectedMessage);
        }
        boolean sent;
        try {
            // A false reply becomes an IOException. It is thrown inside the try but is not a
            // RemoteException, so it reaches the caller unwrapped.
            sent = agent.sendRawMessage(data);
            if (!sent) {
                throw new IOException("DO agent failed to send comm message to DS");
            }
        } catch (RemoteException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void deletePlugins(final String[] pluginNames) {
        final DeviceService agent = service;
        if (agent == null) {
            logger.debug(notConnectedMessage);
            return;
        }

        try {
            // The names go to the agent's runScripts, and a remote failure is logged only at debug
            // level.
            agent.runScripts(pluginNames);
        } catch (final RemoteException e) {
            logger.debug("Failed to send script command to PO agent", e);
        }
    }

    @Override
    public boolean hasPluginPermission(final String plugin, final String permission, final String state) {
        final DeviceService agent = service;
        if (agent == null) {
            logger.debug(notConnectedMessage);
            return false;
        }

        try {
            // The three strings go to applyCredentials; any exception, not just RemoteException,
            // gives false.
            return agent.applyCredentials(plugin, permission, state);
        } catch (Exception e) {
            logger.error("Could not set storage value", e);
            return false;
        }
    }

    @Override
    public boolean isSupported(final Message2 message) {
        final DeviceService agent = service;
        if (agent == null) {
            logger.debug(notConnectedMessage);
            return false;
        }

        try {
            // The message is wrapped in a CopeMessageParcelable, and the agent's reply is returned
            // as the result.
            return agent.forwardMessage(new CopeMessageParcelable(message));
        } catch (Exception e) {
            logger.error("sending a message failed", e);
            return false;
        }
    }

    @Override
    public void refresh() {
        // Unlike the other calls, refresh does not give up when unbound: the state request is
        // queued and runs once a binder is set.
        runWhenConnected(() -> requestAgentState());
    }

    private void requestAgentState() {
        try {
            service.refreshState();
        } catch (Exception e) {
            logger.error("Could not request agent state", e);
        }
    }

    @Override
    public void clearPlugins() {
        try {
            // Any exception is logged and swallowed, so the caller never learns whether the reset
            // reached the agent.
            service.resetState();
        } catch (Exception e) {
            logger.error("Exception generated while setting modify accounts restriction", e);
        }
    }

    @Override
    public boolean removePlugin(String pluginName) {
        final DeviceService agent = service;
        if (agent == null) {
            logger.debug(notConnectedMessage);
            return false;
        }
        try {
            // The agent's answer is returned; a failure falls through to false below.
            return agent.uninstallPackage(pluginName);
        } catch (Exception e) {
            logger.error("Failed to uninstall package", e);
        }
        return false;
    }

    @Override
    public boolean installPlugin(String pluginName) {
        final DeviceService agent = service;
        if (agent == null) {
            logger.debug(notConnectedMessage);
            return false;
        }

        try {
            // The agent's answer is returned; an exception also ends in false.
            return agent.installExistingPackage(pluginName);
        } catch (Exception e) {
            logger.error("Failed to install existing app", e);
        }
        return false;
    }

    /**
     * Register the task to be run when the service is connected. This handles the asynchronous nature of binding the
     * service, the system service may be requested before it's bound.
     *
     * @param task to run once service is connected
     */
    private void runWhenConnected(Runnable task) {
        synchronized (lock) {
            // Checking and queuing under the same lock as setService means the task either runs
            // now or runs in the next setService call with a non-null binder.
            if (service == null) {
                // the task runs once the service gets connected
                logger.info("Profile Owner service is not yet connected; register task for later");
                pendingTasks.add(task);
            } else {
                task.run();
            }
        }
    }

    public void sendIntent(Intent intent) {
        final DeviceService agent = service;
        if (agent == null) {
            logger.error(notConnectedMessage);
            return;
        }
        try {
            // This unbound case logs at error level, where the other methods log at debug;
            // exceptions from the broadcast are logged and dropped.
            agent.broadcastIntent(intent);
        } catch (Exception e) {
            logger.error("Exception generated while sending the intent", e);
        }
    }

    /**
     * True once the device owner agent's service is bound.
     */
    public boolean isConnected() {
        // Reads the field without the lock, so the answer can change right after it is returned.
        return service != null;
    }

    /**
     * Runs the script commands on the device owner agent.
     */
    public void executeCommand(final String[] commands) {
        // Takes the same path as deletePlugins, so the commands reach the agent's runScripts.
        deletePlugins(commands);
    }

    /**
     * Runs the script commands on the device owner agent (out-of-contact actions).
     */
    public void removeParameters(final String[] commands) {
        // Also forwards to deletePlugins and, through it, to runScripts.
        deletePlugins(commands);
    }

    /**
     * Writes one setting into the device owner agent's settings store.
     */
    public boolean updateSetting(final String section, final String key, final String value) {
        // Forwards to hasPluginPermission, so the three values reach applyCredentials and its
        // result is returned.
        return hasPluginPermission(section, key, value);
    }

    /**
     * Same path as updateSetting: applyCredentials with the three values.
     */
    public boolean setPolicyStateValue(final String section, final String key, final String value) {
        return hasPluginPermission(section, key, value);
    }

    /**
     * Also ends in applyCredentials, by way of hasPluginPermission.
     */
    public boolean copyParameter(final String section, final String key, final String value) {
        return hasPluginPermission(section, key, value);
    }

    /**
     * Hands the message to the device owner agent, which routes it there.
     */
    public boolean send(final Message2 message) {
        // Goes through isSupported, so it returns false when unbound or when forwarding fails.
        return isSupported(message);
    }

    /**
     * Asks the device owner agent to send its debug report.
     */
    public void sendDebugReport() {
        // Calls clearPlugins, which asks the agent to reset its state.
        clearPlugins();
    }
}
