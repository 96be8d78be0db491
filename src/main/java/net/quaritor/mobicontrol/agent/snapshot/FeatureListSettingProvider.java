/*
 * Reports the agent's supported features in two forms, both read from getSupportedFeatures().
 * add() writes their codes as one comma-joined string under FeatureList, while getValue() wraps
 * them in a FeatureListValue that holds the codes in a set serialized under AgentFeatures. The
 * item is left out of partial snapshots. Two values are equal when their code sets are, so order
 * and repeated codes do not matter.
 */
package net.quaritor.mobicontrol.agent.snapshot;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.agent.AgentFeature;
import net.quaritor.mobicontrol.snapshot.ProvidesValue;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import com.google.gson.annotations.SerializedName;

/**
 * Snapshot item that reports the codes of the features supported by the agent,
 * separated by a comma (",").
 */
public class FeatureListSettingProvider extends SnapshotItem2 implements ProvidesValue<FeatureListSettingProvider.FeatureListValue> {

    private static final String FEATURE_LIST_KEY = "FeatureList";
    private static final char FEATURE_SEPARATOR = ',';

    @Override
    public String getName() {
        return FEATURE_LIST_KEY;
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }

    @Override
    public void add(final SnapshotWriter writer) {

        StringBuilder sb = new StringBuilder();

        for (AgentFeature feature : getSupportedFeatures()) {
            // Every code gets a trailing comma, e.g. codes 3, 7 and 12 build "3,7,12,", and the
            // final comma is cut off below.
            sb.append(feature.getCode()).append(FEATURE_SEPARATOR);
        }

        trimLastSeparator(sb);

        writer.put(FEATURE_LIST_KEY, sb.toString());
    }

    /**
     * Protected so a subclass can supply a different feature array. Both add() and getValue() read
     * from it.
     */
    protected AgentFeature[] getSupportedFeatures() {
        return AgentFeature.getSupportedFeatures();
    }

    /**
     * Drops the last character unconditionally, so it relies on at least one feature having been
     * appended.
     */
    private static void trimLastSeparator(final StringBuilder stringBuilder) {
        stringBuilder.setLength(stringBuilder.length() - 1);
    }

    @Override
    public Optional<FeatureListValue> getValue() {
        return Optional.of(new FeatureListValue(getSupportedFeatures()));
    }

    public static final class FeatureListValue {

        /**
         * The set is sized from the number of AgentFeature constants, and duplicate codes among
         * the given features collapse into one entry.
         */
        @SerializedName("AgentFeatures")
        private final Set<Integer> features = new HashSet<>(AgentFeature.values().length);

        FeatureListValue(final AgentFeature[] features) {
            for (AgentFeature feature : features) {
                this.features.add(feature.getCode());
            }
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final FeatureListValue that = (FeatureListValue) o;

            return Objects.equal(features, that.features);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(features);
        }
    }
}
