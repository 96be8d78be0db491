/*
 * Wraps a Rhino FunctionObject with checks run before each call. It enforces a minimum argument
 * count and rejects null among the first arity arguments and undefined among all of them. Errors
 * are raised through the JavaScriptExceptionFactory stored in the top scope. Function arguments
 * are then wrapped in ForwardingFunction before the call goes to FunctionObject.call.
 */
package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import java.lang.reflect.Member;
import java.lang.reflect.Method;

import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptExceptionFactory;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Function object that checks the number of arguments and rejects null or undefined ones
 * before the call, wrapping function arguments in a {@link ForwardingFunction}.
 */
public class ValidatingFunctionObject extends FunctionObject {
    /**
     * Minimum number of arguments required, kept separately from getArity(); the two need not
     * match.
     */
    private final int argumentCount;

    public ValidatingFunctionObject(String name, Member methodOrConstructor, Scriptable parentScope, int argumentCount) {
        super(name, methodOrConstructor, parentScope);
        this.argumentCount = argumentCount;
    }

    @Override
    public Object call(Context cx, Scriptable scope, Scriptable args_scope, Object[] args) {
        String kind = getMethodOrConstructor() instanceof Method ? "function" : "constructor";
        int argsLength = args.length;

        // The factory is looked up in the top scope by its class as key, so it must have been
        // stored there before any call.
        JavaScriptExceptionFactory jsExceptionFactory = (JavaScriptExceptionFactory) ScriptableObject.getTopScopeValue(scope, JavaScriptExceptionFactory.class);

        // For example, with argumentCount 2 a call with one argument fails with "Arguments
        // required: 2".
        if (argsLength < argumentCount) {
            throw jsExceptionFactory.createMobiControlException("An insufficient number of arguments were provided to " + kind + " '" + getFunctionName() + "'. Arguments required: " + argumentCount);
        }

        // Null is checked only up to min(arity, length): with arity 2 and three arguments, a null
        // third argument passes. Undefined is still checked for all three.
        validateArguments(args, Math.min(getArity(), argsLength), o -> isNotNull(o), jsExceptionFactory, kind, "null");
        validateArguments(args, argsLength, o -> isDefined(o), jsExceptionFactory, kind, "undefined");

        // Replaces entries in the caller's args array in place, so the Java method receives
        // ForwardingFunction instances instead of the original functions.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof org.mozilla.javascript.Function) {
                args[i] = wrapFunction((org.mozilla.javascript.Function)args[i]);
            }
        }
        return super.call(cx, scope, args_scope, args);
    }

    private static Boolean isNotNull(Object argument) {
        return argument != null;
    }

    private static Boolean isDefined(Object argument) {
        return !(argument instanceof Undefined);
    }

    private void validateArguments(Object[] args, int iterations, ArgumentCheck<Object> check, JavaScriptExceptionFactory jsExceptionFactory, String kind, String errorReason) {
        for (int i = 0; i < iterations; i++) {
            if (!check.apply(args[i])) {
                // Argument positions in the message count from 1.
                throw jsExceptionFactory.createMobiControlException("Argument number " + (i + 1) + " of " + kind + " '" + getFunctionName() + "' is " + errorReason + ".");
            }
        }
    }

    private static Object wrapFunction(org.mozilla.javascript.Function f) {
        return new ForwardingFunction(f);
    }
}
