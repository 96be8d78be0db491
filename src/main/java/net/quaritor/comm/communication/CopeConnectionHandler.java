package net.quaritor.comm.communication;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;
import net.quaritor.mobicontrol.agent.ConnectionHandler;
import net.quaritor.mobicontrol.agent.DeviceConfigListener;

/**
 * Connection requests of the work profile agent of a COPE device: they go to the device owner
 * agent through the profile's communication manager. The profile is configured while the device
 * owner agent is online.
 */
public class CopeConnectionHandler implements ConnectionHandler {

    private final CommunicationManager communicationManager;
    private final DeviceOwnerAgentService deviceOwner;
    private final Map<DeviceConfigListener, CommunicationListener> listeners = new HashMap<>();

    @Inject
    public CopeConnectionHandler(final CommunicationManager communicationManager, final DeviceOwnerAgentService deviceOwner) {
        this.communicationManager = communicationManager;
        this.deviceOwner = deviceOwner;
    }

    @Override
    public boolean connect(final boolean force) {
        communicationManager.connect();
        return true;
    }

    @Override
    public boolean disconnectSilently() {
        return disconnect();
    }

    @Override
    public boolean disconnect() {
        communicationManager.disconnect();
        return true;
    }

    @Override
    public boolean isConfigured() {
        return deviceOwner.isAvailable();
    }

    @Override
    public boolean isCommunicatorReady() {
        return communicationManager.isReady();
    }

    @Override
    public boolean isConnected() {
        return communicationManager.isConnected();
    }

    @Override
    public synchronized void addListener(final DeviceConfigListener listener) {
        final CommunicationListener adapter = new CommunicationListener() {
            @Override
            public void onDeviceConfigReceived() {
                listener.onDeviceConfigMessageReceived();
            }
        };
        listeners.put(listener, adapter);
        communicationManager.addListener(adapter);
    }

    @Override
    public synchronized void removeListener(final DeviceConfigListener listener) {
        final CommunicationListener adapter = listeners.remove(listener);
        if (adapter != null) {
            communicationManager.removeListener(adapter);
        }
    }
}
