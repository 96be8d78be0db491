/*
 * Keeps each registered module class under the configuration derived from its annotations.
 * register builds that configuration with ModuleConfigurations.create and rejects a class whose
 * configuration equals an existing key. getRegisteredModules exposes a read-only view of the map.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.util.Preconditions2;

public class ModuleRegistry2 {
    private final Map<ModuleConfiguration, Class<? extends AbstractModule>> registry = new HashMap<>();

    /**
     * Registers module class.
     */
    public void register(Class<? extends AbstractModule> cl) {
        Preconditions2.checkNotNull(cl, "moduleClass parameter can't be null.");
        ModuleConfiguration cfg = ModuleConfigurations.create(cl);
        // Equality ignores module class and permissions, so two classes that differ only in those
        // count as duplicates and the second one throws.
        if (registry.containsKey(cfg)) {
            throw new IllegalStateException("Already registered module " +
                    registry.get(cfg).getName() +
                    " has exact same configuration as " +
                    cl.getName());
        }

        registry.put(cfg, cl);
    }

    public Map<ModuleConfiguration, Class<? extends AbstractModule>> getRegisteredModules() {
        return Collections.unmodifiableMap(registry);
    }
}
