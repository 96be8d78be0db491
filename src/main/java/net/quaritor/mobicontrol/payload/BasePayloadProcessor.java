package net.quaritor.mobicontrol.payload;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

/**
 * A payload whose apply and wipe can also run as reported tasks on the admin pipeline. apply,
 * wipe and rollback run the work directly.
 */
public abstract class BasePayloadProcessor implements Payload {
    private final AdminContext adminContext;
    private final ExecutionPipeline executionPipeline;
    private final PayloadDispatcher dispatcher;

    protected BasePayloadProcessor(final AdminContext adminContext, final ExecutionPipeline executionPipeline,
                                   final PayloadDispatcher dispatcher) {
        this.adminContext = adminContext;
        this.executionPipeline = executionPipeline;
        this.dispatcher = dispatcher;
    }

    @Override
    public void apply() throws AgentException {
        doApply();
    }

    @Override
    public void wipe() throws AgentException {
        doWipe();
    }

    @Override
    public void rollback() throws AgentException {
        doRollback();
    }

    public abstract void applyWithReporting();

    public abstract void wipeWithReporting();

    protected abstract void doApply() throws AgentException;

    protected abstract void doWipe() throws AgentException;

    protected abstract void doRollback() throws AgentException;

    protected abstract PayloadType getPayloadType();

    protected abstract int getPayloadTypeId();

    protected AdminContext getAdminContext() {
        return adminContext;
    }

    protected ExecutionPipeline getExecutionPipeline() {
        return executionPipeline;
    }

    protected PayloadDispatcher getDispatcher() {
        return dispatcher;
    }
}
