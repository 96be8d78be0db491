package net.quaritor.mobicontrol.script.javascriptengine;

import org.mozilla.javascript.ScriptableObject;

/**
 * One script run of the JavaScript engine: its name and its top scope. Callbacks keep the context
 * they were registered in so their results run there.
 */
public class EngineContext {

    private final String name;
    private final ScriptableObject scope;

    public EngineContext(final String name, final ScriptableObject scope) {
        this.name = name;
        this.scope = scope;
    }

    public String getName() {
        return name;
    }

    public ScriptableObject getScope() {
        return scope;
    }
}
