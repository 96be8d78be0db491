/*
 * Adds a hidden flag to a function's name and minimum argument count. parseConstructor fills all
 * three from @JavaScriptConstructor.
 */
package net.quaritor.mobicontrol.script.javascriptengine.reflect;

public class ConstructorSpec extends FunctionSpec {
    private final boolean hidden;

    public ConstructorSpec(String name, int minimumArguments, boolean hidden) {
        super(name, minimumArguments);
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
