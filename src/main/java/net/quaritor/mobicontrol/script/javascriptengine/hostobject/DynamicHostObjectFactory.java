package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import org.mozilla.javascript.Scriptable;

/**
 * Base of factories that make class host objects at run time in the scope they were given.
 */
public class DynamicHostObjectFactory {

    private volatile Scriptable parentScope;

    public void setParentScope(final Scriptable parentScope) {
        this.parentScope = parentScope;
    }

    protected void initJavaScriptApi(final BaseClassHostObject hostObject) {
        hostObject.initJavaScriptApi(parentScope);
    }
}
