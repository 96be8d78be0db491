package net.quaritor.mobicontrol.processor;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.payload.Payload;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

/**
 * A feature payload whose apply, wipe and rollback run in order on the execution pipeline. Apply and
 * rollback need an active device admin; wipe runs without one (it follows the admin being removed).
 */
public abstract class BaseFeatureProcessor implements Payload {

    private final AdminContext adminContext;
    private final ExecutionPipeline executionPipeline;

    protected BaseFeatureProcessor(final AdminContext adminContext, final ExecutionPipeline executionPipeline) {
        this.adminContext = adminContext;
        this.executionPipeline = executionPipeline;
    }

    @Override
    public void apply() {
        executionPipeline.execute(new AdminTask<>(new BackgroundTask<Object, AgentException>() {
            @Override
            protected void executeInternal() throws AgentException {
                doApply();
            }
        }, adminContext));
    }

    @Override
    public void wipe() {
        executionPipeline.execute(new BackgroundTask<Object, AgentException>() {
            @Override
            protected void executeInternal() throws AgentException {
                doWipe();
            }
        });
    }

    @Override
    public void rollback() {
        executionPipeline.execute(new AdminTask<>(new BackgroundTask<Object, AgentException>() {
            @Override
            protected void executeInternal() throws AgentException {
                doRollback();
            }
        }, adminContext));
    }

    protected abstract void doApply() throws AgentException;

    protected abstract void doWipe() throws AgentException;

    protected abstract void doRollback() throws AgentException;
}
