package net.quaritor.mobicontrol.agent;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.comm.communication.CommunicationListener;
import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.service.ServiceMessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends connect and disconnect requests over the message bus and forwards
 * device config notifications of the communication manager to the
 * registered {@link DeviceConfigListener}s.
 */
public class ConnectionController implements ConnectionHandler {

	private static final Logger logger = LoggerFactory.getLogger(ConnectionController.class);

    private final MessageBus messageSender;
    private final EnrollmentManager enrollmentManager;
    private final CommunicationManager communicator;
    private final StateMachineView stateSource;

    /**
     * Maps each DeviceConfigListener to the adapter registered with the communicator, so
     * removeListener can unregister that same adapter object.
     */
    private final Map<DeviceConfigListener, CommunicationListener> listeners;

    
    @Inject
    public ConnectionController(MessageBus messageSender,
            EnrollmentManager enrollment, CommunicationManager communicator, StateMachineView stateSource)
    {
        this.messageSender = messageSender;
        enrollmentManager = enrollment;
        this.communicator = communicator;
        this.stateSource = stateSource;
        this.listeners = new HashMap<DeviceConfigListener, CommunicationListener>();
    }


    @Override
    public boolean connect(boolean force) {
        if(enrollmentManager.isEnrollmentConfigured())
        {
            MessageBundle bundle = new MessageBundle();
            bundle.putBoolean("force", force);
            try {
                messageSender.sendMessage(ServiceMessageType.CONNECT_SILENT.asMessage(bundle));
                return true;
            } catch (MessageException e) {
                logger.error("failed sending connect message",e);
            }
        }
        else
        {
            logger.error("Device could not connect! Missing configuration");
        }
        return false;
    }
	
	@Override
	public boolean disconnectSilently() {
		try {
			messageSender.sendMessage(ServiceMessageType.DISCONNECT_SILENT.asMessage());
			return true;
		} catch (MessageException e) {
			logger.error("failed sending dis-connect message",e);
		}
		return false;
	}
	
	@Override
	public boolean disconnect() {
		try {
			messageSender.sendMessage(ServiceMessageType.DISCONNECT.asMessage());
			return true;
		} catch (MessageException e) {
			logger.error("failed sending dis-connect message",e);
		}
		return false;
		
	}

	@Override
	public boolean isCommunicatorReady() {
		return communicator.isReady() ;
	}

	@Override
	public boolean isConnected()
	{
	    // Compared by identity, so a null state counts as not connected.
	    ConnectionState state = stateSource.getCurrentState();
	    return ConnectionState.CONNECTED == state;
	}

	@Override
	public boolean isConfigured() {
		return enrollmentManager.isEnrollmentConfigured();
	}

    @Override
    public void addListener(final DeviceConfigListener listener)
    {
        // Only device config notifications are forwarded. Connect, disconnect and error callbacks
        // are dropped.
        CommunicationListener adapter = new CommunicationListener()
        {

            @Override
            public void onConnected()
            {
                // not needed
            }

            @Override
            public void onDisconnected()
            {
                // not needed
            }

            @Override
            public void onDeviceConfigReceived()
            {
                listener.onDeviceConfigMessageReceived();
            }

            @Override
            public void onConnectionError()
            {
                // not needed
            }
        };

        // Stored before registration so that removeListener can find this exact adapter.
        listeners.put(listener, adapter);
        communicator.addListener(adapter);
    }

    @Override
    public void removeListener(DeviceConfigListener listener)
    {
        // Removing the entry also releases the adapter for this listener. The communicator is
        // given that same instance.
        CommunicationListener adapter = listeners.remove(listener);
        communicator.removeListener(adapter);
    }

}
