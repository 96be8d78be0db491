package net.quaritor.mobicontrol.datacollection;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficItemSource;
import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficMonitor;
import net.quaritor.mobicontrol.datacollection.item.traffic.factory.UsageTaskFactory;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.BaseTrafficCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkType;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.RemovedAppsDiffer;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TemSerializer;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficAdjuster;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficReporter;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Per-app cellular traffic (TEM): the monitor, its report, the snapshot tasks and the per-uid
 * counters read from TrafficStats (TrafficCounters defaults to TrafficStatsCounters); the TEM rules'
 * items, by network code, collected through the monitor.
 */
@ModuleName("datacollection-alpha")
public class AlphaModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(TrafficMonitor.class).to(TrafficCollector.class).in(Singleton.class);
        bind(TrafficReporter.class).to(TemSerializer.class);
        // the traffic snapshot factory, not this package's TaskFactory
        bind(net.quaritor.mobicontrol.datacollection.item.traffic.factory.TaskFactory.class).to(UsageTaskFactory.class);
        bind(TrafficAdjuster.class).to(RemovedAppsDiffer.class);
        bind(net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficCollector.class)
                .to(BaseTrafficCollector.class);
        final MapBinder<Integer, CollectionAlertSource> items =
                MapBinder.newMapBinder(binder(), Integer.class, CollectionAlertSource.class);
        items.addBinding(NetworkType.CELLULAR_LOCAL.toDsValue()).to(TrafficItemSource.class);
        items.addBinding(NetworkType.CELLULAR_ROAMING.toDsValue()).to(TrafficItemSource.class);
    }
}
