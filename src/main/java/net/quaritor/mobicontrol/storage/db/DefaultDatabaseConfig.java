package net.quaritor.mobicontrol.storage.db;

import android.content.Context;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.mobicontrol.database.AndroidDatabase;
import net.quaritor.mobicontrol.database.Database;
import net.quaritor.mobicontrol.storage.PersistentPath;
import net.quaritor.mobicontrol.storage.StorageDirectory;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings database ("settings", version 28 as bound by storage.SettingsModule) over
 * {@link DatabaseHelper}; opened lazily, reopened after close.
 */
public class DefaultDatabaseConfig implements DatabaseConfig {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultDatabaseConfig.class);

    private final Context context;
    private final String name;
    private final int version;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private DatabaseHelper helper;
    private Database database;

    @Inject
    public DefaultDatabaseConfig(final Context context, @PersistentPath final String name,
                                 @StorageDirectory final Integer version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    @Override
    public synchronized void open() {
        if (helper == null) {
            final DatabaseHelper newHelper = new DatabaseHelper(context, name, version);
            database = new AndroidDatabase(newHelper.getWritableDatabase());
            helper = newHelper;
        }
    }

    @Override
    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
            database = null;
        }
    }

    @Override
    public synchronized Database getDatabase() {
        open();
        return database;
    }

    @Override
    public String getDatabaseName() {
        return name;
    }

    @Override
    public void execute(final DatabaseTask task) {
        worker.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                LOG.error("Database task failed", e);
            }
        });
    }
}
