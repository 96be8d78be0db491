package net.quaritor.mobicontrol.modules;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;

/**
 * Base class for components that build a {@link ModuleRecipe}.
 */
/* package */ abstract class ModuleRecipeHost {

    protected abstract ModuleRegistry2 createModulesRegistry();

    /**
     * Asks the subclass for a registry on every call. Configurations not available for
     * apiConfiguration are dropped by the builder.
     */
    ModuleRecipe createRecipe(ApiConfiguration apiConfiguration) {
        return ModuleRecipeBuilder.create(createModulesRegistry().getRegisteredModules()).build(apiConfiguration);
    }

}
