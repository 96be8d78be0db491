/*
 * Persists messages in a single database table and reads them back as MessageEntryItem objects.
 * Every read goes through queryMessages, which orders rows by date, newest first, and maps each
 * row with readMessage. Writes go through presistMessage, which flattens an item into a column map
 * and hands it to replace. Booleans are stored as 1 or 0 and dates as epoch milliseconds. An item
 * saved without an id gets a random UUID before the write.
 */
package net.quaritor.mobicontrol.messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import net.quaritor.mobicontrol.database.Cursor2;
import net.quaritor.mobicontrol.database.Database;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

public class MessageStore {
    /**
     * These column names are shared by the write map in presistMessage, the lookups in readMessage
     * and the selection strings, so a renamed column must change in all three and match the table.
     */
    static final String tableName = "messages";

    static final String idColumn = "_id";
    static final String textColumn = "text";
    static final String titleColumn = "title";
    static final String dateColumn = "date";
    static final String readColumn = "read";
    static final String timeoutColumn = "timeout";
    static final String buttonsColumn = "buttons";
    static final String iconColumn = "icon";
    static final String hasTextBoxColumn = "has_text_box";
    static final String textBoxDefaultTextColumn = "text_box_default_text";

    /**
     * Asked for the database on every operation; no database handle is kept in this class.
     */
    private final DatabaseConfig databaseHelper;

    /**
     * Creates MessageStore instance.
     *
     * @param databaseHelper {@link net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig}
     */
    @Inject
    public MessageStore(DatabaseConfig databaseHelper) {
        Preconditions2.checkNotNull(databaseHelper, "databaseHelper parameter can't be null.");
        this.databaseHelper = databaseHelper;
    }

    public String insertMessage(MessageEntryItem entry) {
        // The id is read after the write because presistMessage assigns a random UUID to an item
        // that has none, so the caller gets the id that was actually stored.
        presistMessage(entry);
        return entry.getId();
    }

    public void deleteMessage(String messageId) {
        final Database dataBase = databaseHelper.getDatabase();
        // The id is bound as a selection argument instead of being concatenated into the clause.
        dataBase.delete(tableName, idColumn + " = ?", new String[]{messageId});
    }

    /**
     * Deletes all messages in the database.
     */
    public void deleteAll() {
        final Database dataBase = databaseHelper.getDatabase();
        dataBase.delete(tableName, null, null);
    }

    public List<MessageEntryItem> getMessagesWithoutTextBox() {
        // has_text_box is written through toInt as 0 or 1, so this keeps the rows saved with
        // hasTextBox false.
        final String textBoxCriteria = hasTextBoxColumn + " = 0";
        return queryMessages(textBoxCriteria, null);
    }

    private static MessageEntryItem readMessage(Cursor2 cursor) {
        // Column indexes are looked up by name for each row, so the mapping does not depend on the
        // order of columns in the result.
        final int libTextColumn = cursor.getColumnIndex(textColumn);
        final String libText = cursor.getString(libTextColumn);
        final int libTitleColumn = cursor.getColumnIndex(titleColumn);
        final String libTitle = cursor.getString(libTitleColumn);
        final int libDateColumn = cursor.getColumnIndex(dateColumn);
        final Date dt = new Date(cursor.getLong(libDateColumn));

        final int libStatusColumn = cursor.getColumnIndex(readColumn);
        // A flag reads as true only for the stored value 1; any other value, 0 included, gives
        // false.
        final boolean libRead = cursor.getInt(libStatusColumn) == 1;

        final int libTimeoutColumn = cursor.getColumnIndex(timeoutColumn);
        final int libTimeout = cursor.getInt(libTimeoutColumn);

        final int libButtonsColumn = cursor.getColumnIndex(buttonsColumn);
        final String libButtons = cursor.getString(libButtonsColumn);

        final int libIconColumn = cursor.getColumnIndex(iconColumn);
        final int libIcon = cursor.getInt(libIconColumn);

        final int libHasTextBoxColumn = cursor.getColumnIndex(hasTextBoxColumn);
        final boolean libHasTextBox = cursor.getInt(libHasTextBoxColumn) == 1;

        final int libTextBoxDefaultTextColumn = cursor.getColumnIndex(textBoxDefaultTextColumn);
        final String defaultText = cursor.getString(libTextBoxDefaultTextColumn);

        // The constructor takes no id, so the _id column is read separately and set on the item
        // afterwards.
        final MessageEntryItem item = new MessageEntryItem(libText, libTitle, dt, libRead,
                libTimeout, libButtons, libIcon, libHasTextBox, defaultText);

        final int libIdColumn = cursor.getColumnIndex(idColumn);
        final String libId = cursor.getString(libIdColumn);
        item.setId(libId);
        return item;
    }

    public MessageEntryItem getMessageById(String id) {
        final String selection = idColumn + " = ?";
        final List<MessageEntryItem> messages = queryMessages(selection, new String[]{id});
        // Returns the first row of the date-ordered result, or null when no row matched.
        return messages.isEmpty() ? null : messages.get(0);
    }

    public List<MessageEntryItem> getUnreadMessages() {
        // Selects the rows whose read flag was written as 0, so saving an item with isRead true
        // drops it from this result.
        final String selection = readColumn + " = '0'";

        return queryMessages(selection, null);
    }

    private List<MessageEntryItem> queryMessages(String selection, String[] selectionArgs) {
        final Database dataBase = databaseHelper.getDatabase();
        final String orderBy = dateColumn + " DESC";
        List<MessageEntryItem> messages = new ArrayList<>();


        Cursor2 cursor = dataBase.query(tableName, null, selection, selectionArgs, null, null, orderBy);
        // A null cursor yields an empty list, never null. The finally block closes the cursor even
        // when mapping a row throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    final MessageEntryItem message = readMessage(cursor);
                    messages.add(message);
                }
            } finally {
                cursor.close();
            }
        }
        return messages;
    }

    private void presistMessage(MessageEntryItem item) {
        final Map<String, Object> data = new HashMap<>();
        data.put(textColumn, item.getText());
        data.put(titleColumn, item.getTitle());
        // Stored as epoch milliseconds to match the getLong read in readMessage; a null date makes
        // getTime throw here.
        data.put(dateColumn, item.getDate().getTime());
        data.put(readColumn, item.isRead() ? 1 : 0);
        data.put(timeoutColumn, item.getTimeout());
        data.put(buttonsColumn, item.getButtons());
        data.put(iconColumn, item.getIcon());

        // An item with no id gets a new random UUID, set on the item itself so that later saves of
        // the same object reuse it.
        if (StringUtils2.isEmpty(item.getId())) {
            item.setId(UUID.randomUUID().toString());
        }
        data.put(idColumn, item.getId());
        data.put(hasTextBoxColumn, toInt(item.hasTextBox()));
        data.put(textBoxDefaultTextColumn, item.getDefaultText());

        Database dataBase = databaseHelper.getDatabase();
        // The full row, _id included, goes to replace. The dispatcher saves shown items through
        // this path with their existing ids.
        dataBase.replace(tableName, "", data);

    }

    private static int toInt(boolean value) {
        // 1 for true and 0 for false, the same encoding readMessage decodes.
        return value ? 1 : 0;
    }
}
