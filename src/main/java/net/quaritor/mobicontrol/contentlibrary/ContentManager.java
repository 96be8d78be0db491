package net.quaritor.mobicontrol.contentlibrary;

import com.google.inject.Inject;

import net.quaritor.comm.handlers.ContentSyncHandler;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * The content library's manager, one per injector (ContentManagementModule): it puts the content the
 * server synchronises ({@link ContentSyncHandler#CONTENT_SYNC}, a snapshot with one entry per item)
 * into the {@link ContentStorage}. A "File&lt;n&gt;" entry is "file id,version,folder id,size in
 * bytes,file name,title" and comes in as new; a "Folder&lt;n&gt;" entry is "folder id,title". Entries
 * that do not parse are skipped.
 */
@EventHandler(@EventName(ContentSyncHandler.CONTENT_SYNC))
public class ContentManager implements MessageReceiver {

    private final ContentStorage storage;

    @Inject
    public ContentManager(final ContentStorage storage) {
        this.storage = storage;
    }

    @Override
    public void receive(final Message2 message) {
        final SnapshotWriter content = new SnapshotWriter(message.getBundle().getString(ContentSyncHandler.CONTENT_KEY));
        for (final String key : content.getKeys("Folder")) {
            final String[] fields = content.getString(key).split(",", 2);
            final Integer id = parse(fields[0]);
            if (fields.length == 2 && id != null) {
                storage.saveItem(new ContentInfoItem.Builder().setFolder(id, true).setTitle(fields[1]).build());
            }
        }
        for (final String key : content.getKeys("File")) {
            final String[] fields = content.getString(key).split(",", 6);
            if (fields.length == 6 && parse(fields[0]) != null && parse(fields[1]) != null && parse(fields[2]) != null
                    && parse(fields[3]) != null) {
                storage.saveItem(new ContentInfoItem.Builder().setFile(parse(fields[0]), parse(fields[1]))
                        .setFolder(parse(fields[2]), false).setSizes(0, parse(fields[3])).setFileName(fields[4])
                        .setTitle(fields[5]).setNew(true).build());
            }
        }
    }

    private static Integer parse(final String field) {
        try {
            return Integer.valueOf(field.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
