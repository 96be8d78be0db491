package net.quaritor.mobicontrol.script;

/**
 * Where a script run comes from; callers may pass null.
 */
public class ScriptContext {
    private final String origin;

    public ScriptContext(final String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public String toString() {
        return "ScriptContext{" + origin + '}';
    }
}
