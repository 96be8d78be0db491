package net.quaritor.mobicontrol.debug.report;

/**
 * Provider of the agent's debug report.
 * Bound as a singleton by AndroidCoreModule; nothing in the agent calls on it yet.
 */
public class DebugReportProvider {
}
