package net.quaritor.record;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen recording asked for: the user is asked for permissions and consent while the service
 * is starting; stopping before it records returns it to stopped without announcing an ended one.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingServiceTest {

    @Test
    public void startAsksForConsentAndStopBeforeRecordingReturnsToStopped() {
        final Application app = RuntimeEnvironment.getApplication();
        final List<String> announced = new ArrayList<>();
        final IntentFilter filter = new IntentFilter(RecordingService.ACTION_RECORDING_STARTED);
        filter.addAction(RecordingService.ACTION_RECORDING_ENDED);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                announced.add(intent.getAction());
            }
        }, filter);
        final ServiceController<RecordingService> controller = Robolectric.buildService(RecordingService.class).create();
        final RecordingService service = controller.get();

        service.onStartCommand(new Intent(RecordingService.ACTION_RECORD_START).putExtra("size_limit_param", 50L), 0, 1);

        final Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPermissionActivity.class.getName(), consent.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                consent.getStringArrayExtra("permissions"));
        assertEquals(RecordingService.RecordingState.STARTING.getStatus(), status(app));

        service.onStartCommand(new Intent(RecordingService.ACTION_RECORD_STOP), 0, 2);

        assertEquals(RecordingService.RecordingState.STOPPED.getStatus(), status(app));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(announced.isEmpty());
    }

    private static int status(final Context context) {
        return context.getSharedPreferences("recording-status", Context.MODE_PRIVATE).getInt("status", -1);
    }
}
