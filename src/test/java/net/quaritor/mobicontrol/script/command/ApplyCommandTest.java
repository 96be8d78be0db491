package net.quaritor.mobicontrol.script.command;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSenderImpl;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.macros.EventType;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptEngine;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.ScriptResultType;
import net.quaritor.mobicontrol.script.UnsupportedScriptCommandHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyCommandTest {

    @Test
    public void applyRunsTheNamedPayloadIgnoringCaseAndReportsUnknownNames() {
        final List<String> applied = new ArrayList<>();
        final List<Message2> dsMessages = new ArrayList<>();
        final MessageBus bus = new MessageBus();
        bus.registerListener(DsMessage.DESTINATION, dsMessages::add);
        final Logger2 logger = new Logger2();
        final ApplyAction deviceFeature = args -> {
            applied.add("DeviceFeature " + String.join(" ", args));
            return ScriptResult.OK_RESULT;
        };
        final ApplyCommand apply = new ApplyCommand(ImmutableMap.of("DeviceFeature", deviceFeature),
                new UnknownApplyHandlerImpl(bus, new MessageSenderImpl(), logger));
        final ScriptEngine engine = new ScriptEngine(ImmutableMap.<String, ScriptCommand>of(ApplyCommand.NAME, apply),
                new UnsupportedScriptCommandHandler(bus, new MessageSenderImpl(), logger),
                MoreExecutors.newDirectExecutorService(), new KeyHolder(ImmutableSet.<EventType>of()), logger);

        final ScriptResult result = engine.execute("apply devicefeature now\napply Teleport");

        assertEquals(Arrays.asList("DeviceFeature now"), applied);
        assertEquals(ScriptResultType.FAILED, result.getResultType());
        assertEquals(1, dsMessages.size());
        assertEquals("apply Teleport", dsMessages.get(0).getBundle().getString(DsMessage.TEXT));
    }
}
