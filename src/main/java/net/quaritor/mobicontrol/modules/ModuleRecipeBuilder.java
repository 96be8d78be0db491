/*
 * A RecipeBuilder whose accepted configurations become ContextModuleEntry objects, so
 * ModuleListBuilder later builds them with the Android context.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

import java.util.Map;
import java.util.Set;

/**
 * Recipe builder that builds {@link ContextModuleEntry} entires.
 */
public class ModuleRecipeBuilder extends RecipeBuilder {

    public ModuleRecipeBuilder(Map<String, Set<ModuleConfiguration>> modules) {
        super(modules);
    }

    public static RecipeBuilder create(Map<ModuleConfiguration, Class<? extends AbstractModule>> modules) {
        // Groups the registry map by configuration id before any selection happens.
        return new ModuleRecipeBuilder(RecipeBuilder.groupByKey(modules));
    }


    @Override
    ModuleEntry createEntry(ModuleConfiguration configuration) {
        // Overrides the base factory, which would create a plain ModuleEntry.
        return new ContextModuleEntry(configuration);
    }

}
