package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import net.quaritor.mobicontrol.script.javascriptengine.context.PrototypeRegistry;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * The prototype of a JavaScript class whose instances are {@link BaseClassHostObject}s: it carries
 * the class's annotated members, registers itself in the scope's {@link PrototypeRegistry} and
 * answers instanceof for instances of its class.
 */
public abstract class BaseClassPrototypeHostObject extends ScriptableObject {

    private final String javaScriptClassName;
    private final Class<? extends BaseClassHostObject> classHostObjectClass;

    protected BaseClassPrototypeHostObject(final String javaScriptClassName,
                                           final Class<? extends BaseClassHostObject> classHostObjectClass) {
        this.javaScriptClassName = javaScriptClassName;
        this.classHostObjectClass = classHostObjectClass;
    }

    @Override
    public String getClassName() {
        return javaScriptClassName;
    }

    public Class<? extends BaseClassHostObject> getClassHostObjectClass() {
        return classHostObjectClass;
    }

    public void initJavaScriptApi(final ScriptableObject scope) {
        setParentScope(scope);
        setPrototype(ScriptableObject.getObjectPrototype(scope));
        HostObjectMembers.define(this, null, classHostObjectClass, BaseClassHostObject.class, scope,
                HostObjectMembers.getToggleRouter(scope));
        final PrototypeRegistry registry = (PrototypeRegistry) ScriptableObject.getTopScopeValue(scope, PrototypeRegistry.class);
        if (registry != null) {
            registry.register(this);
        }
    }

    @Override
    public boolean hasInstance(final Scriptable instance) {
        return classHostObjectClass.isInstance(instance);
    }
}
