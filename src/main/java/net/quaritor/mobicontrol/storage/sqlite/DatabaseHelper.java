package net.quaritor.mobicontrol.storage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.quaritor.mobicontrol.settings.SettingsDbContract;

/**
 * Opens the agent database by name and version and creates the tables its stores use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS " + SettingsDbContract.TABLE_NAME + " ("
                    + SettingsDbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SettingsDbContract.COLUMN_NAME + " TEXT UNIQUE, "
                    + SettingsDbContract.COLUMN_VALUE + " TEXT)",
            "CREATE TABLE IF NOT EXISTS pending_actions (_id TEXT PRIMARY KEY, type TEXT, title TEXT, "
                    + "description TEXT, message_destination TEXT, message_action TEXT, bundle TEXT, priority INTEGER)",
            "CREATE TABLE IF NOT EXISTS command_manager (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "command_name TEXT, command_argument TEXT, paused_at INTEGER)",
            "CREATE TABLE IF NOT EXISTS tem_audit_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, section TEXT, "
                    + "app_id INTEGER, rx INTEGER, tx INTEGER, created_at TEXT, deleted_at TEXT)",
            "CREATE TABLE IF NOT EXISTS messages (_id TEXT PRIMARY KEY, text TEXT, title TEXT, date INTEGER, "
                    + "read INTEGER, timeout INTEGER, buttons TEXT, icon INTEGER, has_text_box INTEGER, "
                    + "text_box_default_text TEXT)",
            "CREATE TABLE IF NOT EXISTS feature_reports (_id TEXT PRIMARY KEY, payload_type_id INTEGER, "
                    + "payload_command TEXT, param TEXT, container_id TEXT, feature_status INTEGER, send_state INTEGER)"
    };

    public DatabaseHelper(final Context context, final String name, final int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        for (final String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Tables are only ever added; missing ones are created and existing rows kept.
        onCreate(db);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // A backup taken at another version is opened as it is.
        onCreate(db);
    }
}
