/*
 * Persists pending actions as rows of the pending_actions table and rebuilds them from those rows.
 * Writes flatten an action's type name, texts, priority and id, plus its message's destination,
 * action and bundle, into columns. Reads go through readAction, which skips rows whose bundle or
 * type cannot be used. Subclasses define the bundle format through serializeBundle,
 * deserializeBundle and isValidBundle. These three must agree, since a string written by
 * serializeBundle has to pass isValidBundle to be read back.
 */
package net.quaritor.mobicontrol.pendingaction;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quaritor.mobicontrol.database.Cursor2;
import net.quaritor.mobicontrol.database.Database;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores pending actions in the database.
 */
public abstract class PendingActionStore {

    static final String TABLE_NAME = "pending_actions";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_TYPE = "type";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_DESCRIPTION = "description";
    static final String COLUMN_MESSAGE_DESTINATION = "message_destination";
    static final String COLUMN_MESSAGE_ACTION = "message_action";
    static final String COLUMN_BUNDLE = "bundle";
    static final String COLUMN_PRIORITY = "priority";

    private static final Logger logger = LoggerFactory.getLogger(PendingActionStore.class);
    /**
     * Column list for type queries; getAllActions passes null and so fetches every column.
     */
    private static final String[] COLUMNS = {
            COLUMN_ID,
            COLUMN_TYPE,
            COLUMN_TITLE,
            COLUMN_DESCRIPTION,
            COLUMN_MESSAGE_DESTINATION,
            COLUMN_MESSAGE_ACTION,
            COLUMN_BUNDLE,
            COLUMN_PRIORITY
    };

    /**
     * Source of the Database; getDatabase() is called afresh for each operation.
     */
    private final DatabaseConfig databaseProvider;

    public PendingActionStore(final DatabaseConfig databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public void insertAction(final PendingAction action) {
        final Map<String, Object> values = new HashMap<>();
        // The enum name is stored, so renaming a PendingActionType constant makes existing rows of
        // that type unreadable by readAction.
        values.put(COLUMN_TYPE, action.getType().name());
        values.put(COLUMN_TITLE, action.getTitle());
        values.put(COLUMN_DESCRIPTION, action.getDescription());
        values.put(COLUMN_MESSAGE_DESTINATION, action.getMessage().getDestination());
        values.put(COLUMN_MESSAGE_ACTION, action.getMessage().getAction());
        // Stores the action's current priority, which readAction compares with the type default
        // when loading.
        values.put(COLUMN_PRIORITY, action.getPriority());
        if (StringUtils2.isEmpty(action.getId())) {
            // The passed action itself receives the generated id, so the caller's object carries
            // the same id as the row.
            action.setId(UUID.randomUUID().toString());
        }
        values.put(COLUMN_ID, action.getId());

        values.put(COLUMN_BUNDLE, serializeBundle(action.getMessage().getBundle()));

        databaseProvider.getDatabase().insert(TABLE_NAME, "", values);
    }

    /**
     * Deletes a particular pending action by its id.
     *
     * @param action {@link PendingAction}
     */
    public void deleteAction(final PendingAction action) {
        logger.debug("Delete pending action: {}", action);
        deleteActionById(action.getId());
        logger.debug("Pending action was deleted");
    }

    public void deleteActionById(final String id) {
        logger.debug("Delete pending action {}", id);
        // Deletes by id only; an id with no row deletes nothing.
        databaseProvider.getDatabase().delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{id});
        logger.debug("Pending action {} was deleted", id);
    }

    public void deleteActionsOfType(final PendingActionType type) {
        logger.debug("Delete pending action of type {}", type);
        // Matches with LIKE on the enum name, while getActionsOfType compares with =.
        databaseProvider.getDatabase().delete(TABLE_NAME, COLUMN_TYPE + " like ?", new String[]{type.name()});
        logger.debug("Pending action of type {} was deleted", type);
    }

    public void deleteAllActions() {
        logger.debug("Delete all pending actions");
        // A null where clause removes every row; the returned count is only logged.
        final int actionsCount = databaseProvider.getDatabase().delete(TABLE_NAME, null, null);
        logger.debug("{} pending actions were deleted", actionsCount);
    }

    public List<PendingAction> getAllActions() {
        final Database database = databaseProvider.getDatabase();

        final List<PendingAction> actions = new ArrayList<>();

        // Orders by the priority column ascending, so for example DS_AUTH (0) comes before
        // DEVICE_ADMIN (5) and EMAIL (25). Rows sharing a priority have no defined order among
        // themselves.
        final Cursor2 cursor = database.query(TABLE_NAME, null, null, null, null, null, COLUMN_PRIORITY);
        // A null cursor yields an empty list.
        if (cursor != null) {
            try {
                // Rejected rows are left out of the result but not deleted.
                while (cursor.moveToNext()) {
                    Optional<PendingAction> action = readAction(cursor);
                    if (action.isPresent()) {
                        actions.add(action.get());
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                cursor.close();
            }
        }

        return actions;
    }

    public void updateBundle(final String id, final String updatedBundle) {
        logger.debug("Modify action bundle of pending action {}", id);
        int rowsAffected = 0;
        // An invalid bundle leaves the row untouched and logs 0 rows; updateDescription does no
        // such check.
        if (!isValidBundle(updatedBundle)) {
            logger.error("Bundle value is invalid, no values updated");
        } else {
            final Database database = databaseProvider.getDatabase();
            final Map<String, Object> values = new HashMap<>();
            values.put(COLUMN_BUNDLE, updatedBundle);
            rowsAffected = database.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{id});
        }
        logger.debug("Action bundle of pending action was modified in {} rows", rowsAffected);
    }

    public void updateDescription(final String id, final String updatedDescription) {
        logger.debug("Modify description of pending action {}", id);
        final Database database = databaseProvider.getDatabase();
        final Map<String, Object> values = new HashMap<>();
        values.put(COLUMN_DESCRIPTION, updatedDescription);
        final int rowsAffected = database.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{id});
        logger.debug("Description of pending action was modified in {} rows", rowsAffected);
    }

    List<PendingAction> getActionsOfType(final PendingActionType type) {
        final Database database = databaseProvider.getDatabase();

        final List<PendingAction> actions = new ArrayList<>();

        final Cursor2 cursor = database.query(TABLE_NAME, COLUMNS, COLUMN_TYPE + "=?", new String[]{type.name()},
                null, null, COLUMN_PRIORITY);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Optional<PendingAction> action = readAction(cursor);
                    if (action.isPresent()) {
                        actions.add(action.get());
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return actions;
    }

    private Optional<PendingAction> readAction(final Cursor2 cursor) {
        final String bundleData = cursor.getString(cursor.getColumnIndex(COLUMN_BUNDLE));

        // The bundle is validated before anything else, so a row with bad bundle data is dropped
        // whatever its type.
        if (!isValidBundle(bundleData)){
            logger.debug("Malformed bundle data!");
            return Optional.absent();
        }

        final String accessTypeStr = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
        final Optional<PendingActionType> type = PendingActionType.forName(accessTypeStr);
        // A type name that matches no constant drops the row rather than failing the whole read.
        if (!type.isPresent()) {
            logger.debug("Unsupported pending action type: {}", accessTypeStr);
            return Optional.absent();
        }

        final String messageDestination = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_DESTINATION));
        final String messageAction = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_ACTION));
        final String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
        final String description = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
        final int priority = cursor.getInt(cursor.getColumnIndex(COLUMN_PRIORITY));

        final MessageBundle bundle = deserializeBundle(bundleData);

        final PendingAction action = new PendingAction(type.get(), title, description, new Message2(messageDestination, messageAction, bundle));

        // Priority is overridden only when it differs. A DEVICE_ADMIN row stored with 5 keeps the
        // default, while one stored with 2 gets modifyPriority(2).
        if (priority != type.get().getPriority()) {
            action.modifyPriority(priority);
        }

        // Restores the stored id, so later deletes and updates by id hit this row.
        action.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        return Optional.of(action);
    }

    /**
     * Must produce strings that isValidBundle accepts and that deserializeBundle turns back into
     * the bundle.
     */
    abstract String serializeBundle(final MessageBundle in);

    abstract MessageBundle deserializeBundle(final String in);

    abstract boolean isValidBundle(final String in);
}
