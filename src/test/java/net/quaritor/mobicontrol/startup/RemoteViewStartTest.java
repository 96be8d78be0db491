package net.quaritor.mobicontrol.startup;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.google.inject.Injector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.RcPlusVariant;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messages.MessageStore;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlEventListener;
import net.quaritor.mobicontrol.remotecontrol.RemoteViewActivity;
import net.quaritor.mobicontrol.remotecontrol.RemoteViewController;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote view on a generic Android 15 device whose platform offers the screen-capture consent
 * (media projection), with the server's version as the agent stored it when the server sent it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RemoteViewStartTest.MediaProjectionApplication.class)
public class RemoteViewStartTest {

    /**
     * The agent on a device where the platform's screen-capture consent screen exists, connected
     * to a 14.4 server before; the process-wide remote view of an earlier run is gone.
     */
    public static class MediaProjectionApplication extends MobiControlApplication {
        @Override
        public void onCreate() {
            final Intent consent = ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                    .createScreenCaptureIntent();
            shadowOf(getPackageManager()).addActivityIfNotPresent(consent.getComponent());
            getSharedPreferences("server_version", Context.MODE_PRIVATE).edit().putString("ServerVersion", "14.4.0.1040").commit();
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                    "net.quaritor.mobicontrol.remotecontrol.RemoteViewHolder"), "instance", null);
            super.onCreate();
        }
    }

    private Injector injector;

    @Before
    public void startAgent() throws Exception {
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    /**
     * The agent selects the media-projection variant; starting the remote view asks the user's
     * consent, and once the user consents the projection starts (announced on the bus, "RcRv").
     */
    @Test
    public void remoteViewStartsOnConsentInTheMediaProjectionVariant() {
        assertEquals(RcPlusVariant.ANDROID_MEDIA_PROJECTION,
                injector.getInstance(AgentConfiguration.class).getRcConfiguration().getRcPlusVariant());
        final List<String> events = new CopyOnWriteArrayList<>();
        injector.getInstance(MessageBus.class).subscribe("RcRv", message -> events.add(message.getAction()));

        assertTrue(injector.getInstance(RemoteViewController.class).start());
        final Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), RemoteViewActivity.class), asked.getComponent());

        final ActivityController<RemoteViewActivity> prompt = Robolectric.buildActivity(RemoteViewActivity.class, asked).create();
        final Intent captureRequest = shadowOf(prompt.get()).getNextStartedActivityForResult().intent;
        final Intent granted = new Intent();
        granted.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new GrantedProjection().asBinder());
        shadowOf(prompt.get()).receiveResult(captureRequest, Activity.RESULT_OK, granted);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.contains("RcRvStarted"));
    }

    /**
     * A notice the remote-control session shows the user keeps its text, not only its title.
     */
    @Test
    public void remoteControlNoticeKeepsItsText() {
        injector.getInstance(RemoteControlEventListener.class)
                .showNotification(0, "Remote view", "The helpdesk sees your screen", 10000);

        final List<MessageEntryItem> messages = injector.getInstance(MessageStore.class).getMessagesWithoutTextBox();
        assertEquals("The helpdesk sees your screen", messages.get(0).getText());
    }

    /** The screen-capture grant the platform hands back with the user's consent. */
    private static final class GrantedProjection extends IMediaProjection.Stub {
        @Override
        public void start(IMediaProjectionCallback callback) {
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean canProjectAudio() {
            return false;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        @Override
        public int getTaskId() {
            return -1;
        }

        @Override
        public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        }

        @Override
        public void setTaskId(int taskId) {
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }
}
