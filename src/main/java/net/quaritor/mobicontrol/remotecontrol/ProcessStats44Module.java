package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.appinfo.ProcessStats44AdapterProvider;
import net.quaritor.mobicontrol.appcontrol.appinfo.ProcessStatsAdapter;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Version dependent binding for API levels 19 to 28
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 19, patch = 28)
@ModuleName("process-adapter")
public class ProcessStats44Module extends AbstractModule {

	@Override
	protected void configure() {
		bind(ProcessStatsAdapter.class).toProvider(ProcessStats44AdapterProvider.class).in(Singleton.class);
	}

}
