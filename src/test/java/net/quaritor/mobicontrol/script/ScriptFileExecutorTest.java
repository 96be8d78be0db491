package net.quaritor.mobicontrol.script;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSenderImpl;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.AndroidStoragePaths;
import net.quaritor.mobicontrol.environment.PlaceholderPaths;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.macros.EventListener;
import net.quaritor.mobicontrol.macros.EventType;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.scheduler.CoreTaskSchedulerImpl;
import net.quaritor.mobicontrol.util.PlatformInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScriptFileExecutorTest {

    private final List<String> echoed = new ArrayList<>();
    private final List<Message2> dsMessages = new ArrayList<>();
    private AgentEnvironment environment;
    private ScriptFileExecutorImpl executor;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        environment = new PlaceholderPaths(new AndroidStoragePaths(context), new PlatformInfo() {
            @Override
            public int getUid() {
                return 10001;
            }

            @Override
            public String getPackageName() {
                return context.getPackageName();
            }
        });
        final MessageBus bus = new MessageBus();
        bus.registerListener(DsMessage.DESTINATION, dsMessages::add);
        final Logger2 logger = new Logger2();
        final ScriptCommand echo = args -> {
            echoed.add(String.join("|", args));
            return ScriptResult.OK_RESULT;
        };
        final ScriptCommand stop = args -> ScriptResult.TERMINATED_RESULT;
        final KeyHolder macros = new KeyHolder(ImmutableSet.<EventType>of(new EventListener("site") {
            @Override
            public String getValue() {
                return "Main";
            }
        }));
        final ScriptEngine engine = new ScriptEngine(ImmutableMap.of("echo", echo, "stop", stop),
                new UnsupportedScriptCommandHandler(bus, new MessageSenderImpl(), logger),
                MoreExecutors.newDirectExecutorService(), macros, logger);
        executor = new ScriptFileExecutorImpl(context, environment, () -> engine, new CoreTaskSchedulerImpl(context), logger);
    }

    private void writeScript(final String name, final String text) throws IOException {
        final File file = new File(environment.getScriptFolder(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void scriptFileRunsItsCommandsReportsUnknownOnesAndStopsWhenTerminated() throws IOException {
        writeScript("run.cmd", "ECHO %site% 'a b' ; comment\nteleport now\nstop\necho never\n");

        final ScriptResult result = executor.execute("run.cmd");

        assertEquals(ScriptResultType.TERMINATED, result.getResultType());
        assertEquals(Arrays.asList("Main|a b"), echoed);
        assertEquals(1, dsMessages.size());
        assertEquals("teleport", dsMessages.get(0).getBundle().getString(DsMessage.TEXT));
        assertEquals(MessageType.SCRIPT_COMMAND_UNSUPPORTED.toInt(), dsMessages.get(0).getBundle().getInt(DsMessage.TYPE));
    }

    @Test
    public void missingScriptFileFailsThroughTheCallback() {
        final List<ScriptResult> results = new ArrayList<>();
        executor.executeWithCallback("absent.cmd", results::add);
        assertEquals(Arrays.asList(ScriptResult.FAILED_RESULT), results);
    }
}
