/*
 * Binding hook that creates a Guice map binder from Integer keys to AlertItem values, qualified by
 * AlertItemBinding, and hands it to each BinderHolderModule it is offered so that module can add
 * entries.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.alert.AlertItemBinding;
import net.quaritor.mobicontrol.alert.item.AlertItem;

public class AlertItemBinderHook implements BindingHook {
    /**
     * Null until registerBindings runs; configureModule passes on whatever is stored, so
     * registration must come first.
     */
    private MapBinder<Integer, AlertItem> alertItemBinder;

    @Override
    public void registerBindings(Binder binder) {
        alertItemBinder = MapBinder.newMapBinder(binder,
                Integer.class, AlertItem.class, AlertItemBinding.class);
    }

    @Override
    public void configureModule(Module m) {
        if (m instanceof BinderHolderModule) {
            ((BinderHolderModule) m).setAlertItemBinder(alertItemBinder);
        }
    }
}
