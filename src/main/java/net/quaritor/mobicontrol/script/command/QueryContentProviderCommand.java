package net.quaritor.mobicontrol.script.command;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "query_content_provider &lt;uri&gt; [column...]": queries a content provider and writes every row
 * ("column=value, ...") to the device's event log on the server. Fails when the provider cannot be
 * queried.
 */
public class QueryContentProviderCommand implements ScriptCommand {

    private final Context context;
    private final MessageBus messageBus;
    private final DsMessageFactory messageFactory;
    private final Logger2 logger;

    @Inject
    public QueryContentProviderCommand(final Context context, final MessageBus messageBus,
                                       final DsMessageFactory messageFactory, final Logger2 logger) {
        this.context = context;
        this.messageBus = messageBus;
        this.messageFactory = messageFactory;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        final String[] projection = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : null;
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(args[0]), projection, null, null, null)) {
            if (cursor == null) {
                return ScriptResult.FAILED_RESULT;
            }
            while (cursor.moveToNext()) {
                messageBus.sendMessage(messageFactory.create(formatRow(cursor), MessageType.CUSTOM_MESSAGE));
            }
            return ScriptResult.OK_RESULT;
        } catch (final RuntimeException e) {
            logger.error(e, "[QueryContentProviderCommand] cannot query %s", args[0]);
            return ScriptResult.FAILED_RESULT;
        }
    }

    private static String formatRow(final Cursor cursor) {
        final StringBuilder row = new StringBuilder();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (i > 0) {
                row.append(", ");
            }
            row.append(cursor.getColumnName(i)).append('=');
            row.append(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : cursor.getString(i));
        }
        return row.toString();
    }
}
