/*
 * Turns the usage difference accumulated in the baseline store into a report buffer for the
 * requested network type, then clears that difference. A null or empty difference gives an empty
 * buffer and leaves the store as it is.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.DataCollectionException;
import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficBaselineStore;
import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficRecorder;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes the stored traffic data usage difference to a DataBuffer.
 * The serialized data usage is the difference accumulated between
 * collected snapshots.
 *
 */
public class TemSerializer implements TrafficReporter {

	private static final Logger logger = LoggerFactory.getLogger(TemSerializer.class);

	private final TrafficBaselineStore usageStore;
	private final TrafficRecorder usageSerializer;

	@Inject
	public TemSerializer(TrafficBaselineStore usageStore, TrafficRecorder usageSerializer) {
		this.usageStore = usageStore;
		this.usageSerializer = usageSerializer;
	}

	@Override
	public DataBuffer createReport(NetworkType requestedNetwork) throws DataCollectionException {
		DataBuffer dataBuffer = newResponse();
		UsageSnapshot snapshot = usageStore.getDiffTotal();

		// Returns the buffer from newResponse unchanged, so callers always receive a buffer and
		// never null.
		if(snapshot == null || snapshot.getUsageByUid().isEmpty()) {
			logger.debug("No TEM data to serialize");
			return dataBuffer;
		}

		try {
			// Hook that runs before serialization. Here it only logs, and a subclass may override
			// it to alter the snapshot.
			skipRemovedApps(snapshot);
			dataBuffer.appendBuffer(usageSerializer.collectUsage(snapshot, requestedNetwork));
		} catch (IOException dataCollectionException) {
			// On failure the clear below is never reached, so the accumulated usage remains for
			// the next report.
			throw new DataCollectionException(dataCollectionException);
		}

		logger.debug("TEM data serialization done");
		// Cleared only after a successful append, so the next report starts from usage accumulated
		// after this one.
		usageStore.clearDiffTotal();

		return dataBuffer;
	}

	@Override
	public void reset() {
		logger.debug("Tem data is being wiped from DB");
		usageStore.resetAsync();
	}

	protected DataBuffer newResponse() {
		return new DataBuffer();
	}

	protected void skipRemovedApps(UsageSnapshot snapshot) {
		logger.debug("No need to calculate removed apps usage at time of serialization");
	}
}
