package net.quaritor.mobicontrol.debugreport;

import io.reactivex.functions.Predicate;

import java.util.Set;

import net.quaritor.mobicontrol.debugreport.item.DebugReportItem;

public interface DebugReportSender {

    /**
     * Collects items matching filter into destinationFolder in the background, then runs callback.
     */
    void collectItemsAsync(final String destinationFolder, final boolean attachKeys, final Predicate<DebugReportItem> filter, Runnable callback);

    void sendReportAsync();

    /**
     * Returns names of report items.
     *
     * @return set of item names retrieved via {@link DebugReportItem#getName()}
     */
    Set<String> getItemNames();
}
