package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The polling soft-blacklist processor for Android 5.0 and later.
 */
@ComponentVersionAnnotation(major = 21)
@ModuleName("manual-blacklist-processor")
public class Plus50ManualBlacklistProcessorModule extends PollingManualBlacklistProcessorModule {
}
