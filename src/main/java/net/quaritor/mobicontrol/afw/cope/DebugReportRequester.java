package net.quaritor.mobicontrol.afw.cope;

/**
 * Requests the creation of a debug report.
 */
public interface DebugReportRequester {

    /**
     * Collects the debug report into a .zip file.
     *
     * @param testMode flag passed on to the report collection
     */
    void requestDebugReport(final boolean testMode);

}
