package net.quaritor.mobicontrol.appcontrol.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import com.google.common.util.concurrent.MoreExecutors;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.storage.command.CommandStore;
import net.quaritor.mobicontrol.storage.db.DefaultDatabaseConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest {
    private final List<String[]> executed = new ArrayList<>();
    private CommandStore store;
    private CommandManager manager;

    @Before
    public void setUp() {
        final DefaultDatabaseConfig database = new DefaultDatabaseConfig(RuntimeEnvironment.getApplication(), "commands-test.db", 1);
        database.open();
        store = new CommandStore(database);
        final ScriptCommand install = args -> {
            executed.add(args);
            return ScriptResult.OK_RESULT;
        };
        final ExecutorService direct = MoreExecutors.newDirectExecutorService();
        manager = new CommandManager(store, Collections.singletonMap("install", install), direct, new Logger2());
    }

    @Test
    public void resumeRunsTheCommandsHeldWhilePausedOnceAndDropsThem() {
        manager.pause("install");
        store.saveCommand("install", new String[]{"/sdcard/app.apk"});

        manager.resume("install");
        manager.resume("install");

        assertEquals(1, executed.size());
        assertArrayEquals(new String[]{"/sdcard/app.apk"}, executed.get(0));
        assertTrue(store.loadArguments("install").isEmpty());
    }

    @Test
    public void cleanDropsHeldCommandsAndEndsThePause() {
        manager.pause("install");
        store.saveCommand("install", new String[]{"/sdcard/app.apk"});

        manager.clean("install");
        manager.resume("install");

        assertTrue(executed.isEmpty());
        assertTrue(store.loadArguments("install").isEmpty());
    }
}
