/*
 * Turns a module recipe into Guice modules, one per recipe entry. Context entries are built with
 * the Android context and toggle router, and other entries with the toggle router only.
 */
package net.quaritor.mobicontrol.modules;

import android.content.Context;

import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * Creates list of Guice's modules from given module recipe.
 */
public class ModuleListBuilder extends ModuleRecipe {

    public ModuleListBuilder(ModuleRecipe recipe) {
        super(recipe.getEntries());
    }

    public List<Module> createModules(Context context, ToggleRouter toggleRouter) {
        // Sized to the entry count because exactly one module is added per entry.
        List<Module> modules = new ArrayList<>(getEntries().size());
        for (ModuleEntry entry : getEntries().values()) {
            // Only ContextModuleEntry can use the context. Plain ModuleEntry instances receive
            // just the toggle router.
            modules.add(entry instanceof ContextModuleEntry ? ((ContextModuleEntry) entry)
                    .buildModule(context, toggleRouter) : entry.createModule(toggleRouter));
        }
        return modules;

    }

}
