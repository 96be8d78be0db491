package net.quaritor.comm.communication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quaritor.comm.communication.state.ConnectionEvent;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * The work profile of a COPE device counts as connected once its start has marked the handshake
 * done and the mirrored state is CONNECTED.
 */
@RunWith(RobolectricTestRunner.class)
public class CopeCommunicationManagerTest {

    @Test
    public void connectedOnlyAfterTheProfileStartMarkedTheHandshakeDone() {
        final CopeCommunicationManager manager = new CopeCommunicationManager(new StateMachineView() {
            @Override
            public ConnectionState getCurrentState() {
                return ConnectionState.CONNECTED;
            }

            @Override
            public void handleEvent(final ConnectionEvent eventType) {
            }

            @Override
            public boolean isDisconnectingOrWaiting() {
                return false;
            }
        }, new MessageBus());

        assertTrue(manager.isReady());
        assertFalse(manager.isConnected());
        manager.setEnabled(true);
        assertTrue(manager.isConnected());
    }
}
