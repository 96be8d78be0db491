/*
 * Fills a uid-to-usage map by walking a query cursor that subclasses implement. collect calls the
 * hooks in a fixed order: beginQuery; then, while moveNext is true, advance, currentUid,
 * currentUsage, recordUsage; then totalUsage; and endQuery in finally. A RemoteException or
 * SecurityException is logged and swallowed. That can leave the map partly filled and without its
 * -1 total, and SnapshotCollector.isSnapshotEmpty then rejects it.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.os.RemoteException;

import java.util.Map;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills a uid-to-usage map from a traffic query.
 */
public abstract class TrafficSnapshotReader implements TrafficCollector {

	private static final Logger logger = LoggerFactory.getLogger(TrafficSnapshotReader.class);

	@Override
	public void collect(Map<Integer, AppUsage> snapshot, String label, int networkType) {
		try {
			// If this throws, the loop and the total are skipped, but endQuery still runs.
			beginQuery(label, networkType);

			while (moveNext()) {
				advance();

				int uid = currentUid();
				AppUsage usage = currentUsage();
				// Receives each row's own usage before it is merged with earlier rows for the same
				// uid.
				recordUsage(usage);

				// A uid may appear several times; its usages are summed.
				if (snapshot.containsKey(uid)) {
					usage = usage.plus(snapshot.get(uid));
				}
				snapshot.put(uid, usage);
			}
			// The total usage of the device is stored under uid -1.
			snapshot.put(-1, totalUsage());

		} catch (RemoteException | SecurityException e) {
			// Rows merged before the failure stay in the map.
			logger.error("Could not fill snapshot of data used by apps", e);
		} finally {
			endQuery();
		}
	}

	protected abstract void beginQuery(final String label, final int networkType) throws RemoteException;

	protected abstract void recordUsage(final AppUsage usage);

	protected abstract boolean moveNext();

	protected abstract void advance();

	protected abstract int currentUid();

	protected abstract AppUsage currentUsage();

	protected abstract AppUsage totalUsage() throws RemoteException;

	protected abstract void endQuery();
}
