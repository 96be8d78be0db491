package net.quaritor.comm.communication;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quaritor.mobicontrol.agent.ConnectionHandler;
import net.quaritor.mobicontrol.agent.DeviceConfigListener;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;

/**
 * The process-jobs state drives the server connection: STARTED asks for it, FINISHED ends it, and a
 * FINISHED state restored after a restart leaves a connection it did not ask for alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationHandlerImplTest {

    private final List<String> requests = new ArrayList<>();
    private final MapSettingsStore settings = new MapSettingsStore();

    @Test
    public void startedConnectsAndFinishedDisconnects() {
        final ProcessJobsStateController controller = newController();
        controller.setState(ProcessJobsState.STARTED);
        controller.setState(ProcessJobsState.FINISHED);
        controller.setState(ProcessJobsState.FINISHED);
        assertEquals("[connect, disconnect]", requests.toString());
    }

    @Test
    public void restoredStateAfterRestart() {
        newController().setState(ProcessJobsState.FINISHED);
        newController().restoreState();
        assertEquals("[]", requests.toString());

        newController().setState(ProcessJobsState.STARTED);
        requests.clear();
        newController().restoreState();
        assertEquals("[connect]", requests.toString());
    }

    private ProcessJobsStateController newController() {
        final Logger2 logger = new Logger2();
        return new ProcessJobsStateController(new ProcessJobsStateStorage(settings, logger),
                new CommunicationHandlerImpl(new RecordingConnectionHandler(), logger), logger);
    }

    private final class RecordingConnectionHandler implements ConnectionHandler {
        @Override
        public boolean connect(final boolean force) {
            requests.add("connect");
            return true;
        }

        @Override
        public boolean disconnectSilently() {
            requests.add("disconnect");
            return true;
        }

        @Override
        public boolean disconnect() {
            requests.add("disconnect-full");
            return true;
        }

        @Override
        public boolean isConfigured() {
            return true;
        }

        @Override
        public boolean isCommunicatorReady() {
            return true;
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void addListener(final DeviceConfigListener listener) {
        }

        @Override
        public void removeListener(final DeviceConfigListener listener) {
        }
    }
}
