package net.quaritor.mobicontrol.featurereport;

import net.quaritor.mobicontrol.payload.Payload;

/**
 * A payload whose apply outcome is reported to the server under its payload type.
 */
public abstract class ReportingFeature implements Payload {
    private final ReportManager reportManager;

    protected ReportingFeature(final ReportManager reportManager) {
        this.reportManager = reportManager;
    }

    /**
     * Applies the payload, storing an UNDEFINED report first and its SUCCESS or FAILURE after.
     */
    public void applyWithReporting() {
        reportManager.runTaskWithStatus(FeatureReport.builderFor(getPayloadType()).build(), this::apply);
    }

    protected abstract PayloadType getPayloadType();

    /**
     * Version of the stored payload; 0 when the payload keeps none.
     */
    protected int getVersion() {
        return 0;
    }
}
