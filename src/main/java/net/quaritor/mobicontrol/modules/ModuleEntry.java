package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * One chosen module configuration, able to create its module.
 */
public class ModuleEntry {

    private final ModuleConfiguration configuration;

    public ModuleEntry(ModuleConfiguration configuration) {
        this.configuration = configuration;
    }

    public ModuleConfiguration getConfiguration() {
        return configuration;
    }

    public AbstractModule createModule(ToggleRouter toggleRouter) {
        Map<Class, Object> parameters = new HashMap<>();
        parameters.put(ToggleRouter.class, toggleRouter);
        return createModule(parameters);
    }

    /**
     * Instantiates the module class through the public constructor with the most parameters whose
     * parameter types are all offered in the map (keyed by type); the no-argument constructor
     * qualifies with none.
     */
    public AbstractModule createModule(Map<Class, Object> parameters) {
        Class<? extends AbstractModule> moduleClass = configuration.getModuleClass();
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : moduleClass.getConstructors()) {
            if (parameters.keySet().containsAll(java.util.Arrays.asList(constructor.getParameterTypes()))
                    && (chosen == null || constructor.getParameterTypes().length > chosen.getParameterTypes().length)) {
                chosen = constructor;
            }
        }
        if (chosen == null) {
            throw new IllegalStateException("No usable constructor in module " + moduleClass.getName());
        }
        Class<?>[] types = chosen.getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            arguments[i] = parameters.get(types[i]);
        }
        try {
            return (AbstractModule) chosen.newInstance(arguments);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create module " + moduleClass.getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot create module " + moduleClass.getName(), e.getCause());
        }
    }
}
