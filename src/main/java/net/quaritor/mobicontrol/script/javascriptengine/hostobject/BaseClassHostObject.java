package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import net.quaritor.mobicontrol.script.javascriptengine.context.PrototypeRegistry;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * An instance of a JavaScript class made on the Java side (errors, callback arguments). Once
 * {@link #initJavaScriptApi(Scriptable)} has run it carries its annotated members and has the
 * prototype registered for its class (or its nearest registered superclass) in the scope's
 * {@link PrototypeRegistry}, else Object.prototype.
 */
public abstract class BaseClassHostObject extends ScriptableObject {

    private final String javaScriptClassName;

    protected BaseClassHostObject(final String javaScriptClassName) {
        this.javaScriptClassName = javaScriptClassName;
    }

    @Override
    public String getClassName() {
        return javaScriptClassName;
    }

    public void initJavaScriptApi(final Scriptable scope) {
        setParentScope(scope);
        setPrototype(findPrototype(scope));
        HostObjectMembers.define(this, this, getClass(), BaseClassHostObject.class, scope,
                HostObjectMembers.getToggleRouter(scope));
    }

    private Scriptable findPrototype(final Scriptable scope) {
        final PrototypeRegistry registry = (PrototypeRegistry) ScriptableObject.getTopScopeValue(scope, PrototypeRegistry.class);
        if (registry != null) {
            for (Class<?> type = getClass(); type != BaseClassHostObject.class; type = type.getSuperclass()) {
                if (registry.hasPrototype(type)) {
                    return registry.getPrototype(type);
                }
            }
        }
        return ScriptableObject.getObjectPrototype(scope);
    }
}
