/*
 * Expands %mc% to the application name string from the string retriever, read on each expansion so
 * it follows the retriever's current value.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

class McMacro extends EventListener {

    private final StringRetriever retriever;

    @Inject
    public McMacro(StringRetriever retriever) {
        super("mc");
        this.retriever = retriever;
    }

    @Override
    public String getValue() {
        return retriever.getString(StringKey.APP_NAME);
    }
}
