package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.appinfo.ProcessStats90AdapterProvider;
import net.quaritor.mobicontrol.appcontrol.appinfo.ProcessStatsAdapter;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Version dependent binding for API levels from 29
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 29)
@ModuleName("process-adapter")
public class ProcessStats90Module extends AbstractModule {

	@Override
	protected void configure() {
		bind(ProcessStatsAdapter.class).toProvider(ProcessStats90AdapterProvider.class).in(Singleton.class);
	}

}
