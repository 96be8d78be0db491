package net.quaritor.mobicontrol.common.configuration;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationTask;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationValue;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * The enrollment configuration steps: the label of each step (kickoff screen and event log), the maps the
 * configuration handler is built with, and the map of the tasks doing the steps (filled by the modules that have them).
 * Loaded wherever the enrollment module is, Android Enterprise setups included.
 */
@ModuleName("common-configuration")
@ModuleFlags(enabled = true)
public class ConfigurationModule extends AbstractModule {

    @Override
    protected void configure() {
        final MapBinder<ConfigurationKey, StringKey> labels =
                MapBinder.newMapBinder(binder(), ConfigurationKey.class, StringKey.class);
        labels.addBinding(ConfigurationKey.AGENT_ENROLLMENT).toInstance(StringKey.KICKOFF_AGENT_ENROLLMENT);
        labels.addBinding(ConfigurationKey.AGENT_DOWNLOADING).toInstance(StringKey.KICKOFF_AGENT_DOWNLOADING);
        labels.addBinding(ConfigurationKey.AGENT_INSTALLING).toInstance(StringKey.KICKOFF_AGENT_INSTALLING);
        labels.addBinding(ConfigurationKey.AGENT_START).toInstance(StringKey.KICKOFF_AGENT_START);
        // Each step is shown under its own key and runs with the values its request gives.
        MapBinder.newMapBinder(binder(), ConfigurationKey.class, ConfigurationKey.class);
        MapBinder.newMapBinder(binder(), ConfigurationKey.class, ConfigurationValue.class);
        MapBinder.newMapBinder(binder(), ConfigurationKey.class, ConfigurationTask.class);
    }
}
