/*
 * Holds the immutable name and minimum argument count of a script-callable function. equals is not
 * overridden, so MemberRegistry's set keeps instances by identity.
 */
package net.quaritor.mobicontrol.script.javascriptengine.reflect;

public class FunctionSpec {
    private final String name;
    private final int minimumArguments;

    public FunctionSpec(String name, int minimumArguments) {
        this.name = name;
        this.minimumArguments = minimumArguments;
    }

    public String getName() {
        return name;
    }

    public int getMinimumArguments() {
        return minimumArguments;
    }
}
