/*
 * Wraps a Rhino Function and forwards every Function and Scriptable call unchanged to it.
 * ValidatingFunctionObject uses it to wrap function arguments passed from scripts. Equality and
 * hashing follow the delegate, so two wrappers around the same function are interchangeable as map
 * keys.
 */
package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import com.google.common.base.Objects;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Simple {@link Function} implementation that forwards all the invocations
 * to a contained instance of a {@link Function}.
 */
public final class ForwardingFunction implements Function {
    /**
     * Every method reads this field; there is no other state.
     */
    private final Function delegate;

    public ForwardingFunction(Function delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // scope and thisObj pass through untouched, so the delegate sees exactly the this value
        // the caller chose.
        return delegate.call(cx, scope, thisObj, args);
    }

    @Override
    public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
        return delegate.construct(cx, scope, args);
    }

    @Override
    public String getClassName() {
        return delegate.getClassName();
    }

    @Override
    public Object get(String name, Scriptable start) {
        return delegate.get(name, start);
    }

    @Override
    public Object get(int index, Scriptable start) {
        return delegate.get(index, start);
    }

    @Override
    public boolean has(String name, Scriptable start) {
        return delegate.has(name, start);
    }

    @Override
    public boolean has(int index, Scriptable start) {
        return delegate.has(index, start);
    }

    @Override
    public void put(String name, Scriptable start, Object value) {
        delegate.put(name, start, value);
    }

    @Override
    public void put(int index, Scriptable start, Object value) {
        delegate.put(index, start, value);
    }

    @Override
    public void delete(String name) {
        delegate.delete(name);
    }

    @Override
    public void delete(int index) {
        delegate.delete(index);
    }

    @Override
    public Scriptable getPrototype() {
        return delegate.getPrototype();
    }

    @Override
    public void setPrototype(Scriptable prototype) {
        delegate.setPrototype(prototype);
    }

    @Override
    public Scriptable getParentScope() {
        return delegate.getParentScope();
    }

    @Override
    public void setParentScope(Scriptable parent) {
        delegate.setParentScope(parent);
    }

    @Override
    public Object[] getIds() {
        return delegate.getIds();
    }

    @Override
    public Object getDefaultValue(Class<?> hint) {
        return delegate.getDefaultValue(hint);
    }

    @Override
    public boolean hasInstance(Scriptable instance) {
        return delegate.hasInstance(instance);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ForwardingFunction that = (ForwardingFunction) o;
        return Objects.equal(delegate, that.delegate);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(delegate);
    }
}
