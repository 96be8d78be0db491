/*
 * Base for remote-control strategies: it holds an MdmDetector and exposes its result to
 * subclasses. isDetected runs a fresh detection on every call and logs the outcome, so each caller
 * pays the detection cost again.
 */
package net.quaritor.mobicontrol.rc.strategy;

import net.quaritor.mobicontrol.mdm.detection.MdmDetector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseRcStrategy implements RcStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(BaseRcStrategy.class);

    protected final MdmDetector detector;

    protected BaseRcStrategy(final MdmDetector detector) {
        this.detector = detector;
    }

    protected boolean isDetected() {
        final boolean result = detector.detect();
        LOG.info("result = {}", result);
        return result;
    }
}
