package net.quaritor.mobicontrol.modules;

import android.content.Context;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.ConfigurationSettings;
import net.quaritor.mobicontrol.util.NamedSettings;
import net.quaritor.mobicontrol.util.Preconditions2;

import java.util.HashMap;
import java.util.Map;

/**
 * Entities of this class build modules than can
 * accept a {@link Context} as dependency.
 */
public class ContextModuleEntry extends ModuleEntry {

    public ContextModuleEntry(ModuleConfiguration configuration) {
        super(configuration);
    }

    /**
     * Builds a {@link AbstractModule} from the toggle router, the {@link Context}
     * and the configuration settings.
     *
     * @param context      The Android context.
     * @param toggleRouter The toggle router.
     * @return an {@link AbstractModule}
     */
    public AbstractModule buildModule(Context context, ToggleRouter toggleRouter) {
        Preconditions2.checkNotNull(context, "context parameter can't be null.");
        Preconditions2.checkNotNull(toggleRouter, "toggleRouter parameter can't be null.");

        // Values are keyed by the type they are offered as. A new NamedSettings named "settings"
        // is created on every call, so built modules never share one instance.
        Map<Class, Object> parameterMap = new HashMap<>();
        parameterMap.put(ToggleRouter.class, toggleRouter);
        parameterMap.put(Context.class, context);
        parameterMap.put(ConfigurationSettings.class, new NamedSettings("settings", context));

        return createModule(parameterMap);

    }


}
