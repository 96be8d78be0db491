/*
 * Supplies callback arguments lazily, only when a registered callback times out.
 */
package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

import java.util.List;

public interface CallbackArgumentsSource {
    List<CallbackArgument> evaluate();
}
