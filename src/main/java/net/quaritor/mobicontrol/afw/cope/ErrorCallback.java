/*
 * Reports a failure with the exception and a context value of the implementer's type T.
 */
package net.quaritor.mobicontrol.afw.cope;

interface ErrorCallback<T> {
    void onError(Exception ex, T context);
}
