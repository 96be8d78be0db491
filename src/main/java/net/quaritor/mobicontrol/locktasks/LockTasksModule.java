/*
 * Base lock-task module that shares one LockTaskStore and registers LockTasksCommand as the apply
 * command named LockTasks.
 */
package net.quaritor.mobicontrol.locktasks;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;

public class LockTasksModule extends BinderHolderModule {
    @Override
    protected void configure() {

        bind(LockTaskStore.class).in(Singleton.class);

        // Unlike the script commands in AgentBaseModule, this command binding has no singleton
        // scope.
        getApplyCommandBinder().addBinding(LockTasksCommand.COMMAND_NAME).to(LockTasksCommand.class);
    }
}
