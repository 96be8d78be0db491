package net.quaritor.mobicontrol.featurereport;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The shared reporting bindings for a device with no vendor, platform or AFW module of its own
 * (ReportingBindings is AFW-ready, so it is not chosen there).
 */
@ModuleName("ds-reporting")
public class GenericReportingBindings extends ReportingBindings {
}
