package net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost;

import org.mozilla.javascript.ScriptableObject;

/**
 * Adds global members (functions on the top scope) to every script scope.
 */
public abstract class TopMostPartialHostObject {

    public abstract void initJavaScriptApi(ScriptableObject scope);
}
