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
 * The agent's long-running service. It hosts {@link MobiControlServiceController}, hands it the
 * service commands sent on the message bus to {@link ServiceMessageType#DESTINATION}, and runs the
 * delayed reconnection the controller schedules.
 */
public class MobiControlService extends Service {
    private static final Logger LOGGER = LoggerFactory.getLogger(MobiControlService.class);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    controller.processServiceCommand(ServiceMessageType.CONNECT_SILENT, null);
                }
            });
        }
    };
    private final MessageReceiver commandReceiver = new MessageReceiver() {
        @Override
        public void receive(final Message2 message) {
            final ServiceMessageType command;
            try {
                command = ServiceMessageType.valueOf(message.getAction());
            } catch (final IllegalArgumentException | NullPointerException e) {
                LOGGER.warn("unknown service command {}", message.getAction());
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    controller.processServiceCommand(command, message.getBundle());
                }
            });
        }
    };

    private ExecutorService executor;
    private MobiControlServiceController controller;
    private MessageBus messageBus;

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
        controller = new MobiControlServiceController();
        controller.start(this, executor);
        messageBus = ApplicationStateAccessor.getInjector2().getInstance(MessageBus.class);
        messageBus.registerListener(ServiceMessageType.DESTINATION, commandReceiver);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Runs a silent reconnection after delay milliseconds.
     */
    public void sendEmptyMessageDelayed(final long delay) {
        handler.removeCallbacks(reconnect);
        handler.postDelayed(reconnect, delay);
    }

    /**
     * Drops a pending delayed reconnection.
     */
    public void removeMessages() {
        handler.removeCallbacks(reconnect);
    }

    public void stop() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        removeMessages();
        if (messageBus != null) {
            messageBus.unregisterListener(ServiceMessageType.DESTINATION, commandReceiver);
        }
        controller.stop();
        executor.shutdown();
        super.onDestroy();
    }
}
