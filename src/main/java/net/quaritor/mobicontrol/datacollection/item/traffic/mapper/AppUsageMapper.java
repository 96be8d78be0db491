package net.quaritor.mobicontrol.datacollection.item.traffic.mapper;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.UidNameResolver;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppUsage;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps application labels to their usage.
 * The labels are provided by an injected UidNameResolver.
 */
public class AppUsageMapper {

	private static final Logger logger = LoggerFactory.getLogger(AppUsageMapper.class);

	protected final UidNameResolver uidResolver;

	/**
	 * Constructs a new instance of AppUsageMapper with a UidNameResolver
	 * to resolve labels for application uids.
	 * 
	 * @param uidResolver
	 *            Used to resolve application uids to labels.
	 */
	@Inject
	public AppUsageMapper(UidNameResolver uidResolver) {
		this.uidResolver = uidResolver;
	}

	/**
	 * Creates the mapping of applications labels to usage data held within
	 * the snapshot. Each uid holding usage data is added to the mapping
	 * under its corresponding label.
	 *
	 * @param usage
	 *            UsageSnapshot holding uid mappings to be labeled.
	 * @return A label mapping of usage data for each entry in the snapshot.
	 */
	public Map<String, AppUsage> mapUsage(UsageSnapshot usage) {
		Map<Integer, AppUsage> data = usage.getUsageByUid();
		Map<String, AppUsage> labelledUsage = new HashMap<>(data.size());

		for (Map.Entry<Integer, AppUsage> usageEntry : data.entrySet()) {
			int uid = usageEntry.getKey();
			AppUsage appUsage = usageEntry.getValue();

			// Entries with no traffic are dropped, so apps with zero usage never appear in the
			// result.
			if (appUsage.getTotalBytes() > 0) {
				String label = labelFor(uid);
				logger.debug("App {}, id {}: [{}][{}]", label, uid, appUsage.getRxBytes(), appUsage.getTxBytes());

				// Different uids can resolve to the same label, for example through a shared
				// prefix or labels cut to 120 characters. Their usage is summed: 300 and 200 bytes
				// give 500.
				if (labelledUsage.containsKey(label)) {
					AppUsage existingUsage = labelledUsage.get(label);
					appUsage = appUsage.plus(existingUsage);
				}

				labelledUsage.put(label, appUsage);
			}
		}
		return labelledUsage;
	}

	/**
	 * Overridable hook that lets subclasses group several uids under one label.
	 */
	protected String labelFor(Integer uid) {
		return uidResolver.nameForUid(uid);
	}
}
