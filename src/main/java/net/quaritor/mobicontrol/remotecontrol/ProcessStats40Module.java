package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.appinfo.ProcessStats40AdapterProvider;
import net.quaritor.mobicontrol.appcontrol.appinfo.ProcessStatsAdapter;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Version dependent binding for API levels up to 18
 */
@ComponentVersionAnnotation(patch = 18)
@ModuleName("process-adapter")
public class ProcessStats40Module extends AbstractModule {

	@Override
	protected void configure() {
		bind(ProcessStatsAdapter.class).toProvider(ProcessStats40AdapterProvider.class).in(Singleton.class);
	}

}
