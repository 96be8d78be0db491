/*
 * Wires the Java script engine and its helpers. ScriptEngine serves as both the
 * CoreEngine-qualified ScriptEngine2 and the ScriptRunner. The default ScriptCommandHandler is
 * UnsupportedScriptCommandHandler, and the schedulescripts apply command is backed by a singleton
 * ScheduleScriptsCommand.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.script.schedule.ScheduleScriptsCommand;
import net.quaritor.mobicontrol.script.schedule.ScriptScheduler;

@ModuleFlags(enabled = true)
@ModuleName(value = "script-core-java")
public class ScriptExecutorModule extends BinderHolderModule {

    @Override
    public void configure() {
        bind(ScriptEngine2.class).annotatedWith(CoreEngine.class).to(ScriptEngine.class);
        bind(ScriptRunner.class).to(ScriptEngine.class);
        // Scoping the concrete ScriptEngine as a singleton makes both linked keys above resolve to
        // the same instance.
        bind(ScriptEngine.class).in(Singleton.class);

        // toInstance creates the pool once at configure time, so all work submitted to it runs one
        // task at a time on one thread named script-executor.
        bind(ExecutorService.class).annotatedWith(ScriptThreadPool.class).toInstance(Executors.newSingleThreadExecutor(ScriptExecutorModule::createScriptThread));

        bind(ScriptCommandHandler.class).to(UnsupportedScriptCommandHandler.class);
        bind(ScriptScheduler.class).in(Singleton.class);

        getApplyCommandBinder().addBinding("schedulescripts").to(ScheduleScriptsCommand.class);
        bind(ScheduleScriptsCommand.class).in(Singleton.class);
    }

    private static Thread createScriptThread(final Runnable runnable) {
        return new Thread(runnable, "script-executor");
    }
}
