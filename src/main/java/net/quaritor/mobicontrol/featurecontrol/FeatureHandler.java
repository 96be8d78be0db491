/*
 * Default FeatureProcessor that runs apply, wipe or rollback on one managed feature and logs
 * before and after, tagged with the concrete class name. Any Throwable is caught and handed to an
 * overridable handler. Apply and wipe failures always send a FEATURE_NOT_SUPPORTED message naming
 * the feature's keys, while rollback sends it only for FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;

public class FeatureHandler implements FeatureProcessor {

    private final MessageBus messageSender;
    private final DsMessageFactory messageFactory;
    private final String tag;

    protected final Logger2 logger;

    @Inject
    public FeatureHandler(final MessageBus messageSender, final DsMessageFactory messageFactory, final Logger2 logger) {
        this.messageSender = messageSender;
        this.messageFactory = messageFactory;
        this.logger = logger;
        // getClass() gives the runtime class, so a subclass's logs carry its own name.
        this.tag = getClass().getSimpleName();
    }

    @Override
    public void applyFeature(final ManagedFeature feature) {
        try {
            logger.debug("[%s][apply] - applying - %s", tag, feature.getKeys());
            feature.apply();
            logger.debug("[%s][apply] - applying - %s - done", tag, feature.getKeys());
        } catch (Throwable throwable) {
            handleApplyException(feature, throwable);
        }
    }

    @Override
    public void wipeFeature(final ManagedFeature feature) {
        try {
            logger.debug("[%s][wipe] - wiping - %s", tag, feature.getKeys());
            feature.wipe();
            logger.debug("[%s][wipe] - wiping - %s - done", tag, feature.getKeys());
        } catch (Throwable throwable) {
            handleWipeException(feature, throwable);
        }
    }

    @Override
    public void rollbackFeature(final ManagedFeature feature) {
        try {
            logger.debug("[%s][rollbackHandler] - rolling back - %s", tag, feature.getKeys());
            feature.rollback();
            logger.debug("[%s][rollbackHandler] - rolling back - %s - done", tag, feature.getKeys());
        } catch (Throwable throwable) {
            handleRollbackException(feature, throwable);
        }
    }

    protected void handleApplyException(final ManagedFeature feature, final Throwable throwable) {
        // A FeatureException is reported without being logged here. Any other throwable is logged
        // with its stack trace and then reported too.
        if (!(throwable instanceof FeatureException)) {
            logger.error(throwable, "[%s][handleApplyException] - applying - %s", tag, feature.getKeys());
        }
        // The keys are joined with commas, so keys A and B give "A,B", in the set's iteration
        // order.
        reportNotSupported(Joiner2.on(",").join(feature.getKeys()));
    }

    protected void handleWipeException(final ManagedFeature feature, final Throwable throwable) {
        if (!(throwable instanceof FeatureException)) {
            logger.error(throwable, "[%s][handleWipeException] - wiping - %s", tag, feature.getKeys());
        }
        reportNotSupported(Joiner2.on(",").join(feature.getKeys()));
    }

    protected void handleRollbackException(final ManagedFeature feature, final Throwable throwable) {
        // Rollback differs from apply and wipe: only a FeatureException is reported on the bus,
        // and any other failure is only logged.
        if (throwable instanceof FeatureException) {
            reportNotSupported(Joiner2.on(",").join(feature.getKeys()));
        } else {
            logger.error(throwable, "[%s][handleRollbackException] - rolling back - %s", tag, feature.getKeys());
        }
    }

    /**
     * Callers pass the comma-joined feature keys as this argument; the factory builds the message
     * and the bus sends it.
     */
    protected void reportNotSupported(final String methodName) {
        messageSender.sendMessage(messageFactory.create(methodName, MessageType.FEATURE_NOT_SUPPORTED));
    }

}
