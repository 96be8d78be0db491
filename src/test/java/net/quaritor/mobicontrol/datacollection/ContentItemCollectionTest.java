package net.quaritor.mobicontrol.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.item.ContentItemSource;
import net.quaritor.mobicontrol.datacollection.item.RegisteredItemFactory;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleClock;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.schedule.Scheduler;
import net.quaritor.mobicontrol.settings.MapSettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An application starts collection of the content item (-9) through the agent: each scheduled run reads the
 * value the application publishes and hands it back to the application's provider, only when it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentItemCollectionTest {

    private static final String URI = "content://test.client/data";

    public static class ClientProvider extends ContentProvider {
        static String value;
        static final List<ContentValues> received = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            final MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
            if (value != null) {
                cursor.addRow(new Object[]{value});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            received.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static final class RecordingScheduler implements Scheduler {
        ScheduleListener listener;

        @Override
        public void schedule(Schedule schedule, ScheduleListener listener) {
            this.listener = listener;
        }

        @Override
        public void cancel(String scheduleName) {
            listener = null;
        }

        @Override
        public boolean isScheduled(String scheduleName) {
            return listener != null;
        }
    }

    @Test
    public void publishedValueIsCollectedAndSentBackOnlyWhenItChanges() throws Exception {
        Robolectric.setupContentProvider(ClientProvider.class, "test.client");
        ClientProvider.received.clear();
        ClientProvider.value = "shift A";
        final Context context = RuntimeEnvironment.getApplication();
        final TaskFactory taskFactory = (entry, source, interval) -> null;
        final Map<Integer, Provider<CollectionAlertSource>> sources =
                Collections.singletonMap(-9, () -> new ContentItemSource(context, taskFactory));
        final MapSettingsStore settings = new MapSettingsStore();
        final RecordingScheduler scheduler = new RecordingScheduler();
        final ContentProviderCollectorImpl collector = new ContentProviderCollectorImpl(context,
                new ScheduleManager(scheduler, new ScheduleClock()), new RegisteredItemFactory(sources, taskFactory),
                new ContentProviderCollectorStore(settings, new ScheduleFactory(settings)), Runnable::run);

        collector.startCollection(URI, -9, 1000, System.currentTimeMillis() + 3600000, true);
        scheduler.listener.execute();
        scheduler.listener.execute();
        ClientProvider.value = "shift B";
        scheduler.listener.execute();

        assertEquals(2, ClientProvider.received.size());
        assertEquals(-9, (int) ClientProvider.received.get(0).getAsInteger("collector_id"));
        assertEquals("shift A", payloadText(ClientProvider.received.get(0)));
        assertEquals("shift B", payloadText(ClientProvider.received.get(1)));
    }

    @Test
    public void nothingPublishedOrNoProviderMeansNothingIsSent() throws Exception {
        Robolectric.setupContentProvider(ClientProvider.class, "test.client");
        ClientProvider.received.clear();
        ClientProvider.value = null;
        final ContentItemSource source = new ContentItemSource(RuntimeEnvironment.getApplication(), (entry, s, interval) -> null);
        source.setCollectedItem(new CollectionEntry(-9, 0, new PeriodicSchedule("DataCollection.1.-9.0", 0, Long.MAX_VALUE, 1000, true)));
        try {
            source.createDataSource();
            throw new AssertionError("a server rule names no content provider");
        } catch (DataCollectionException expected) {
            // collected only for applications that started it
        }
        final ContentProviderCollector fromApp = new ContentProviderCollector(URI, -9,
                new PeriodicSchedule(URI + -9, 0, Long.MAX_VALUE, 1000, true), true);
        source.setCollectedItem(fromApp);
        try {
            source.createDataSource();
            throw new AssertionError("no published value");
        } catch (DataCollectionException expected) {
            assertTrue(ClientProvider.received.isEmpty());
        }
    }

    private static String payloadText(final ContentValues values) throws Exception {
        final DataBuffer buffer = new DataBuffer(values.getAsByteArray("data"));
        buffer.setBigEndian(false);
        buffer.setPosition(8);
        return buffer.readString();
    }
}
