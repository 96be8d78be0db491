package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import com.google.common.base.Optional;
import com.google.inject.Provider;

import java.lang.reflect.Field;
import java.util.Map;

import net.quaritor.mobicontrol.script.javascriptengine.reflect.HostObjectAnnotations;
import net.quaritor.mobicontrol.script.javascriptengine.reflect.PropertySpec;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.mozilla.javascript.ScriptableObject;

/**
 * A JavaScript namespace object built by Guice. {@link #initJavaScriptApi(ScriptableObject)} exposes
 * its annotated functions, getters, setters and properties, fills its @JavaScriptNamespace fields
 * from the @HostObjects providers (keyed by the JAVASCRIPT_CLASS_NAME of the field type) and its
 * @JavaScriptClass fields with their class prototypes. Members whose toggle is off are left out; a
 * namespace with no bound provider is left out too.
 */
public abstract class BaseInjectableHostObject extends ScriptableObject {

    private static final int NAMESPACE_ATTRIBUTES = READONLY | PERMANENT;

    private final String javaScriptClassName;
    private final Map<String, Provider<BaseInjectableHostObject>> hostObjects;

    protected BaseInjectableHostObject(final String javaScriptClassName,
                                       final Map<String, Provider<BaseInjectableHostObject>> hostObjects) {
        this.javaScriptClassName = javaScriptClassName;
        this.hostObjects = hostObjects;
    }

    @Override
    public String getClassName() {
        return javaScriptClassName;
    }

    public void initJavaScriptApi(final ScriptableObject scope) {
        setParentScope(scope);
        setPrototype(ScriptableObject.getObjectPrototype(scope));
        final ToggleRouter toggleRouter = HostObjectMembers.getToggleRouter(scope);
        HostObjectMembers.define(this, this, getClass(), BaseInjectableHostObject.class, scope, toggleRouter);
        for (Class<?> type = getClass(); type != BaseInjectableHostObject.class; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                initNamespace(field, scope, toggleRouter);
                initClass(field, scope, toggleRouter);
            }
        }
    }

    private void initNamespace(final Field field, final ScriptableObject scope, final ToggleRouter toggleRouter) {
        if (!field.isAnnotationPresent(JavaScriptNamespace.class)) {
            return;
        }
        final Optional<PropertySpec> spec = HostObjectAnnotations.parseProperty(field, toggleRouter);
        if (!spec.isPresent()) {
            return;
        }
        final String name = spec.get().getName();
        final Provider<BaseInjectableHostObject> provider = hostObjects == null ? null : hostObjects.get(name);
        if (provider == null) {
            return;
        }
        final BaseInjectableHostObject namespace = provider.get();
        if (!field.getType().isInstance(namespace)) {
            throw new HostObjectInitializationException("Host object bound as '" + name + "' is not a " + field.getType().getName());
        }
        namespace.initJavaScriptApi(scope);
        HostObjectMembers.writeField(field, this, namespace);
        defineProperty(name, namespace, NAMESPACE_ATTRIBUTES);
    }

    private void initClass(final Field field, final ScriptableObject scope, final ToggleRouter toggleRouter) {
        final Optional<String> name = HostObjectAnnotations.parseClass(field, toggleRouter);
        if (!name.isPresent()) {
            return;
        }
        final BaseClassPrototypeHostObject prototype;
        try {
            prototype = (BaseClassPrototypeHostObject) field.getType().getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException | ClassCastException e) {
            throw new HostObjectInitializationException("Cannot create class prototype for " + field.getName(), e);
        }
        prototype.initJavaScriptApi(scope);
        HostObjectMembers.writeField(field, this, prototype);
        defineProperty(name.get(), prototype, NAMESPACE_ATTRIBUTES);
    }
}
