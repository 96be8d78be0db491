/*
 * Maps transfer ids to their active savers behind a synchronized map, so single puts, gets and
 * removes from the manager and from worker threads are atomic. Iteration holds the map's lock for
 * its whole duration.
 */
package net.quaritor.comm.transfer;

import java.util.Collections;
import java.util.Map;

import net.quaritor.mobicontrol.util.func.functions.ItemProcessor;

/**
 *This is thread safe file registry which keeps reference to instance
 * servicing running file transfers
 **/
public class FileSaverRegistry {
    private final Map<String, FileSaver> savers;

    public FileSaverRegistry(Map<String, FileSaver> map) {
        this.savers = Collections.synchronizedMap(map);
    }

    public boolean containsSaver(final String tranferId) {
        return this.savers.containsKey(tranferId);
    }

    public FileSaver getSaver(final String key) {
        return this.savers.get(key);
    }

    public void putSaver(final String key, FileSaver saver) {
        this.savers.put(key, saver);
    }

    public void clearAll() {
        this.savers.clear();

    }
    public void removeSaver(final String key) {
        this.savers.remove(key);
    }

    public void forEachSaver(ItemProcessor<FileSaver> visitor) {
        // The synchronizedMap contract requires holding its lock while iterating. Any removeSaver
        // call from a worker thread waits until the visit ends.
        synchronized (savers) {
            for (FileSaver saver : this.savers.values()) {
                visitor.process(saver);
            }

        }
    }
}
