/*
 * Keeps all collector bindings from CollectorModuleBase and adds ContentItemSource as the alert
 * source bound under the integer key -9.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.datacollection.item.ContentItemSource;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName("data-collection")
@ModuleFlags(enabled = true)
public class DataCollectorModule extends CollectorModuleBase {

    @Override
    protected MapBinder<Integer, CollectionAlertSource> createCollectorBinder() {
        MapBinder<Integer, CollectionAlertSource> itemBinder = super.createCollectorBinder();
        itemBinder.addBinding(-9).to(ContentItemSource.class);
        return itemBinder;
    }
}
