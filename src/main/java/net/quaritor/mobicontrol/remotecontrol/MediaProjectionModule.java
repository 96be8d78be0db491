package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.media.Image;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationProcessStatsManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.EnterpriseApplicationInfoManager;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * The media-projection variant of remote control: the remote view projects the screen once the
 * user consented through the platform's screen-capture prompt, and its start and stop reach the
 * message bus ("RcRv") through the {@link RemoteViewBroadcastReceiver}. No input is injected; the
 * application information is the platform's, as on a device without a variant.
 */
public class MediaProjectionModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ApplicationProcessStatsManager.class).in(Singleton.class);
        bind(ApplicationInfoManager.class).to(EnterpriseApplicationInfoManager.class).in(Singleton.class);
        bind(RemoteViewController.class).toProvider(RemoteViewProvider.class).in(Singleton.class);
    }

    /**
     * The process-wide remote view; the projected images are released once delivered, as nothing
     * in the agent encodes them.
     */
    static final class RemoteViewProvider implements Provider<RemoteViewController> {
        private final Context context;
        private final MessageBus messageBus;
        private final Logger2 logger;

        @Inject
        RemoteViewProvider(final Context context, final MessageBus messageBus, final Logger2 logger) {
            this.context = context;
            this.messageBus = messageBus;
            this.logger = logger;
        }

        @Override
        public RemoteViewController get() {
            new RemoteViewBroadcastReceiver(context, messageBus, logger).registerReceiver();
            return RemoteViewHolder.getOrCreate(context, new RemoteViewBase.ProjectionCallback() {
                @Override
                public void onScreenInfo(final int width, final int height) {
                    logger.debug("[MediaProjectionModule] remote view %sx%s", width, height);
                }

                @Override
                public void onImage(final Object image) {
                    if (image instanceof Image) {
                        ((Image) image).close();
                    }
                }
            });
        }
    }
}
