/*
 * Builds the one-item argument lists passed to script callbacks. Each method wraps a status in a
 * CallbackArgumentHostObject and runs the inherited initJavaScriptApi on it before returning it,
 * so callers never receive an uninitialised argument.
 */
package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.DynamicHostObjectFactory;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.callback.CallbackArgumentHostObject;

/**
 * Creator of common arguments used in callback function invocation.
 */
public class CallbackArgumentFactory extends DynamicHostObjectFactory {
    /**
     * The registered flag goes into the host object unchanged.
     */
    public <E extends Enum<E> & Registrable> List<CallbackArgument> createCallbackArguments(E status, boolean registered) {
        CallbackArgumentHostObject arg = new CallbackArgumentHostObject(status, registered);
        initJavaScriptApi(arg);
        return Collections.<CallbackArgument>singletonList(arg);
    }

    /**
     * Takes no flag: the status is paired with GenericStatus.TIMED_OUT, which is the argument a
     * callback gets when its timeout fires.
     */
    public <E extends Enum<E> & Registrable> List<CallbackArgument> createTimedOutCallbackArguments(E status) {
        CallbackArgumentHostObject arg = new CallbackArgumentHostObject(status, CallbackArgumentHostObject.GenericStatus.TIMED_OUT);
        initJavaScriptApi(arg);
        return Collections.<CallbackArgument>singletonList(arg);
    }
}
