package net.quaritor.mobicontrol;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.service.ServiceMessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The agent's Android service: hosts {@link MobiControlServiceController}, runs the service
 * commands sent on the message bus to {@link ServiceMessageType#DESTINATION} on one worker thread,
 * and keeps the delayed reconnect the controller posts. Started by startup.StartupTask once the
 * injector exists.
 */
public class MobiControlService extends Service {

    private static final Logger LOG = LoggerFactory.getLogger(MobiControlService.class);
    private static final int MSG_RECONNECT = 1;

    private final MobiControlServiceController controller = new MobiControlServiceController();
    private final MessageReceiver commandReceiver = this::onCommand;
    private ExecutorService executor;
    private Handler handler;
    private MessageBus messageBus;

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper(), message -> {
            // The retry the controller posted after a disconnect: a normal connect.
            executor.execute(() -> controller.processServiceCommand(ServiceMessageType.CONNECT_SILENT, null));
            return true;
        });
        messageBus = ApplicationStateAccessor.getInjector2().getInstance(MessageBus.class);
        messageBus.registerListener(ServiceMessageType.DESTINATION, commandReceiver);
        controller.start(this, executor);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        messageBus.unregisterListener(ServiceMessageType.DESTINATION, commandReceiver);
        handler.removeMessages(MSG_RECONNECT);
        controller.stop();
        // Lets the teardown the controller queued run, then ends the worker.
        executor.shutdown();
        super.onDestroy();
    }

    void sendEmptyMessageDelayed(final long delayMillis) {
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, delayMillis);
    }

    void removeMessages() {
        handler.removeMessages(MSG_RECONNECT);
    }

    void stop() {
        stopSelf();
    }

    private void onCommand(final Message2 message) {
        final ServiceMessageType command;
        try {
            command = ServiceMessageType.valueOf(String.valueOf(message.getAction()));
        } catch (IllegalArgumentException e) {
            LOG.error("Unknown service command {}", message.getAction());
            return;
        }
        executor.execute(() -> controller.processServiceCommand(command, message.getBundle()));
    }
}
