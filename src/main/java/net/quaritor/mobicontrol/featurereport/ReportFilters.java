/*
 * Static helpers over feature report descriptors: functions that extract the ID and the payload
 * type ID, and a selection that returns one payload type's reports when all of them are ready to
 * send.
 */
package net.quaritor.mobicontrol.featurereport;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

/**
 * Helper functions to filter lists of feature reports.
 */
public final class ReportFilters {
    /**
     * Private constructor, because the class only holds static helpers.
     */
    private ReportFilters() {
    }

    /**
     * Collects the distinct payload type IDs, then gathers the reports for each one and returns
     * the first group in which every report is READY_TO_SEND. Example: type 5 with one PENDING
     * report and type 7 with all reports ready yields just the type 7 reports. Which qualifying
     * group wins depends on the set's iteration order; with no qualifying group, or no reports,
     * the result is an empty list.
     */
    public static List<FeatureReportDescriptor> selectReportsToSend(Collection<FeatureReportDescriptor> reports) {
        final Set<Integer> payloadTypes =
                ArrayStream.from(reports).map(getPayloadTypeFunction()).toSet();

        for (Integer type : payloadTypes) {
            final ArrayStream<FeatureReportDescriptor> filtered =
                    ArrayStream.from(reports).filter(hasPayloadType(type));

            if (filtered.allMatch(isReadyToSend())) {
                return filtered.toList();
            }
        }

        return Collections.emptyList();
    }

    public static ItemFilter<String, FeatureReportDescriptor> getIdFunction() {
        return new ItemFilter<String, FeatureReportDescriptor>() {
            @Override
            public String apply(FeatureReportDescriptor value) {
                return value.getId();
            }
        };
    }

    private static ItemFilter<Integer, FeatureReportDescriptor> getPayloadTypeFunction() {
        return new ItemFilter<Integer, FeatureReportDescriptor>() {
            @Override
            public Integer apply(FeatureReportDescriptor value) {
                return value.getPayloadTypeId();
            }
        };
    }

    private static ArgumentCheck<FeatureReportDescriptor> hasPayloadType(final int payloadType) {
        return new ArgumentCheck<FeatureReportDescriptor>() {
            @Override
            public Boolean apply(FeatureReportDescriptor value) {
                return value.getPayloadTypeId() == payloadType;
            }
        };
    }

    private static ArgumentCheck<FeatureReportDescriptor> isReadyToSend() {
        return new ArgumentCheck<FeatureReportDescriptor>() {
            @Override
            public Boolean apply(FeatureReportDescriptor value) {
                return value.getReportStatus() == SendState.READY_TO_SEND;
            }
        };
    }
}
