/*
 * Chooses, for each module id, one configuration that accepts a given ApiConfiguration and wraps
 * it as a ModuleEntry. groupByKey buckets configurations by id into TreeSets, so each bucket
 * follows ModuleConfiguration's natural ordering. build walks the buckets sorted by id. Within
 * each bucket it keeps the first configuration whose isAvailableFor accepts the API configuration,
 * and logs the others as ignored or incompatible. createEntry is the factory that subclasses
 * override to change the entry type.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.Preconditions2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a {@link ModuleRecipe} from a set of {@link ModuleConfiguration}s.
 */
public class RecipeBuilder {

    private static final Logger logger = LoggerFactory.getLogger(RecipeBuilder.class);

    /**
     * Every set is expected to be non-empty, because sortedByName reads the first element of each.
     */
    private final Map<String, Set<ModuleConfiguration>> modules;

    /* package */ RecipeBuilder(Map<String, Set<ModuleConfiguration>> modules) {
        Preconditions2.checkNotNull(modules, "modules parameter can't be null.");
        this.modules = modules;
    }

    /**
     * Groups the module configurations by their id.
     */
    /* package */ static Map<String, Set<ModuleConfiguration>> groupByKey(
            Map<ModuleConfiguration, Class<? extends AbstractModule>> modules) {
        Preconditions2.checkNotNull(modules, "modules parameter can't be null.");
        Map<String, Set<ModuleConfiguration>> grouped = new HashMap<>();
        // Only the keys are used. The module class comes later from each configuration's
        // getModuleClass.
        for (ModuleConfiguration configuration : modules.keySet()) {
            Set<ModuleConfiguration> configurations;
            if (grouped.containsKey(configuration.getId())) {
                configurations = grouped.get(configuration.getId());
            } else {
                // A TreeSet orders configurations by compareTo, so configurations that compare as
                // equal collapse into one.
                configurations = new TreeSet<>();
                grouped.put(configuration.getId(), configurations);
            }
            configurations.add(configuration);
        }
        return grouped;
    }

    public ModuleRecipe build(ApiConfiguration apiConfiguration) {

        logger.debug("api configuration {}", apiConfiguration);

        Map<String, ModuleEntry> result = new HashMap<>();

        // Ids are distinct keys, so the outcome depends only on order within each bucket. Sorting
        // by id makes the debug log follow id order.
        for (Set<ModuleConfiguration> moduleConfigurations : sortedByName(modules.values())) {
            for (ModuleConfiguration configuration : moduleConfigurations) {
                register(apiConfiguration, result, configuration);
            }
        }

        // When this feature toggle is on, every accepted entry is logged in id order through a
        // sorted TreeMap copy.
        if (ToggleRouter.isFeatureEnabled("MC-35607")) {
            logger.debug("MC-35607 - begin");
            logger.debug("MC-35607 - API configuration: {}", apiConfiguration);

            for (Map.Entry<String, ModuleEntry> addedModuleEntry : new TreeMap<String, ModuleEntry>(result).entrySet()) {
                ModuleConfiguration moduleConfiguration = addedModuleEntry.getValue().getConfiguration();
                logger.debug("MC-35607 - {}: {}", addedModuleEntry.getKey(), moduleConfiguration.getModuleClass()
                    .getName());
            }
            logger.debug("MC-35607 - end");
        }

        // The result map is a HashMap, so the recipe does not keep the id order used while
        // building.
        return new ModuleRecipe(result);

    }

    /* package */ Map<String, Set<ModuleConfiguration>> getModules() {
        return modules;
    }

    private static Collection<Set<ModuleConfiguration>> sortedByName(Collection<Set<ModuleConfiguration>> modules) {
        List<Set<ModuleConfiguration>> sorted = new ArrayList<>();
        sorted.addAll(modules);

        Collections.sort(sorted, new Comparator<Set<ModuleConfiguration>>() {
            @Override
            public int compare(Set<ModuleConfiguration> o1, Set<ModuleConfiguration> o2) {
                // Throws NoSuchElementException if a bucket is empty. groupByKey never creates
                // one, but the constructor accepts any map.
                ModuleConfiguration moduleConfiguration1 = o1.iterator().next();
                ModuleConfiguration moduleConfiguration2 = o2.iterator().next();
                return moduleConfiguration1.getId().compareTo(moduleConfiguration2.getId());
            }
        });

        return sorted;
    }

    /**
     * Registers a module if incoming module "behaviour" doesn't exist in result object.
     *
     * @param apiConfiguration The api configuration
     * @param moduleEntries    The map of collected modules
     * @param configuration    The current module configuration.
     */
    private void register(ApiConfiguration apiConfiguration, Map<String, ModuleEntry> moduleEntries,
                          ModuleConfiguration configuration) {
        String id = configuration.getId();


        if (configuration.isAvailableFor(apiConfiguration)) {
            // Example: A1 and A2 share id "a" and A1 sorts first. If both are available, A1 is
            // accepted and A2 ignored. If A1 is incompatible, A2 is accepted.
            if (moduleEntries.containsKey(id)) {
                if (logger.isDebugEnabled())
                    logger.debug("IGNORED       '{}' - {}", id, configuration.getModuleClass().getSimpleName());

            } else {
                if (logger.isDebugEnabled())
                    logger.debug("ACCEPTED     '{}' - {}", id, configuration.getModuleClass().getSimpleName());

                moduleEntries.put(id, createEntry(configuration));
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("INCOMPATIBLE '{}' - {}", id, configuration.getModuleClass().getSimpleName());
            }
        }

    }

    /*package*/ ModuleEntry createEntry(ModuleConfiguration configuration) {
        // Base factory. ModuleRecipeBuilder overrides it to return ContextModuleEntry.
        return new ModuleEntry(configuration);
    }
}
