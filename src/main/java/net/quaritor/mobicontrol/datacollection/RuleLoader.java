/*
 * Reads data collection rules from two settings groups, DataCollection and TEM, and turns each
 * rule entry into a CollectionBatch through RuleParser. A rule key is R followed by an integer
 * time type; other keys are ignored. loadAll returns the batches of both sections, while the item
 * getters flatten one section's batches into a single set of entries.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.IntegerParser;

/**
 * Accesses to data collection configuration.
 */
public class RuleLoader {
    public static final String dataCollectionSection = "DataCollection";

    public static final String temSection = "TEM";

    private static final Character ruleTypePrefix = 'R';

    private final SettingsStore settings;

    private final RuleParser ruleParser;


    @Inject
    /* package */ RuleLoader(final SettingsStore settings, final RuleParser ruleParser) {
        this.settings = settings;
        this.ruleParser = ruleParser;
    }

    /**
     * Loads all batches configured in stores.
     * @return {@link List<CollectionBatch>}.
     */
    public List<CollectionBatch> loadAll() {
        List<CollectionBatch> batches = loadSection(dataCollectionSection);
        // DataCollection batches come first, followed by TEM batches.
        batches.addAll(loadSection(temSection));
        return batches;
    }

    /**
     * @return {@link Set<CollectionEntry>}.
     */
    public Set<CollectionEntry> getDataCollectionItems() {
        return collectItems(loadSection(dataCollectionSection));
    }

    public Set<CollectionEntry> getTemItems() {
        return collectItems(loadSection(temSection));
    }

    private List<CollectionBatch> loadSection(String category) {
        SettingsBundle entries = this.settings.getGroup(category);
        List<CollectionBatch> batches = new ArrayList<CollectionBatch>();
        for (String key : entries.getKeys()) {
            final String value = entries.getEntry(key).getValue().or("");
            if (key.charAt(0) == ruleTypePrefix) {
                addRule(category, batches, key, value);
            }
        }
        return batches;
    }

    private void addRule(String category, List<CollectionBatch> batches, String key, String value) {
        // The text after R is the time type; for example, the key "R3" gives 3. When the parser
        // yields no value, the rule is skipped without error.
        Optional<Integer> timeType = IntegerParser.parse(key.substring(1));
        if (timeType.isPresent()) {
            // A RuleParseException from a malformed value propagates out of loadSection and the
            // callers above.
            batches.add(ruleParser.parse(value, timeType.get(), category));
        }
    }

    /**
     * Items from all batches go into one set, so duplicates collapse according to CollectionEntry
     * equality.
     */
    private static Set<CollectionEntry> collectItems(List<CollectionBatch> dataCollectionItems) {
        Set<CollectionEntry> items = new HashSet<CollectionEntry>();
        for (CollectionBatch batch : dataCollectionItems) {
            items.addAll(batch.getItems());
        }
        return items;
    }
}
