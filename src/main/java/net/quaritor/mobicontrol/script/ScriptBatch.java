package net.quaritor.mobicontrol.script;

import java.util.ArrayList;
import java.util.List;

/**
 * Script texts run one after another through {@link ScriptRunner#run(ScriptBatch, ScriptCallback)}.
 */
public class ScriptBatch {
    private final List<String> scripts;

    public ScriptBatch(final List<String> scripts) {
        this.scripts = new ArrayList<>(scripts);
    }

    public List<String> getScripts() {
        return scripts;
    }
}
