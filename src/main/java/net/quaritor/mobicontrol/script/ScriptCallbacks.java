/*
 * Fans one script result out to several callbacks: combine wraps them in a single ScriptCallback
 * that forwards each result to all of them in argument order.
 */
package net.quaritor.mobicontrol.script;

public final class ScriptCallbacks {

    private ScriptCallbacks() {
    }

    public static ScriptCallback combine(final ScriptCallback... callbacks) {
        return new ScriptCallback() {
            @Override
            public void onScriptFinished(ScriptResult result) {
                ScriptCallbacks.notifyAll(callbacks, result);
            }
        };
    }

    /**
     * If one callback throws, the loop stops and later callbacks are not told. An empty array
     * makes the combined callback do nothing.
     */
    private static void notifyAll(final ScriptCallback[] callbacks, final ScriptResult result) {
        for (ScriptCallback callback: callbacks) {
            callback.onScriptFinished(result);
        }
    }
}
