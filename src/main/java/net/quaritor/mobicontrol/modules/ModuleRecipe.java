package net.quaritor.mobicontrol.modules;

import java.util.Map;

/**
 * The modules chosen for a device: one entry per module id.
 */
public class ModuleRecipe {

    private final Map<String, ModuleEntry> entries;

    public ModuleRecipe(Map<String, ModuleEntry> entries) {
        this.entries = entries;
    }

    public Map<String, ModuleEntry> getEntries() {
        return entries;
    }
}
