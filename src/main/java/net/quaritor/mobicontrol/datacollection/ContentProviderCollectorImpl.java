/*
 * Delivers collected data by inserting one row into the client content provider named by the
 * collector's URI. The row holds the collector id and the raw buffer bytes. If delivery fails,
 * that collector is stopped.
 */
package net.quaritor.mobicontrol.datacollection;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.executor.AgentExecutor;
import net.quaritor.mobicontrol.datacollection.item.ItemFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentProviderCollectorImpl extends CollectorBase {

    private static final Logger LOG = LoggerFactory.getLogger(ContentProviderCollectorImpl.class);

    private final Context context;

    private static final String DATA_KEY = "data";

    private static final String COLLECTOR_ID_KEY = "collector_id";

    @Inject
    public ContentProviderCollectorImpl(Context context, final ScheduleManager scheduleManager, final ItemFactory itemTaskFactory, final ContentProviderCollectorStore store, @AgentExecutor final Executor executor) {
        super(scheduleManager, itemTaskFactory, store, executor);
        this.context = context;
    }

    @Override
    protected void sendData(DataBuffer data, String contentProvider, int collectorId) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLLECTOR_ID_KEY, collectorId);
            values.put(DATA_KEY, data.getData());
            if (context.getContentResolver().insert(Uri.parse(contentProvider), values) == null) {
                LOG.error("Stopping data collection because specified ContentProvider returned null");
                stopCollection(contentProvider, collectorId);
            }
        } catch (IllegalArgumentException e) {
            LOG.error("Stopping data collection because specified ContentProvider doesn't exist", e);
            stopCollection(contentProvider, collectorId);
        }
    }
}
