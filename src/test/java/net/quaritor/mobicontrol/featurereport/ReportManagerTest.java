package net.quaritor.mobicontrol.featurereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.MobiControlException;

import org.junit.Before;
import org.junit.Test;

public class ReportManagerTest {
    private final InMemoryReportStore store = new InMemoryReportStore();
    private final List<String> events = new ArrayList<>();
    private ReportManager manager;

    @Before
    public void setUp() {
        final PolicyTypeMapper mapper = new PolicyTypeMapper(
                ImmutableMap.of(PayloadType.WIFI, "apply wifi"),
                ImmutableMap.of(PayloadType.WIFI, 416));
        manager = new ReportManager(store, mapper, new ReportListener() {
            @Override
            public void scheduleReport() {
                events.add("schedule");
            }

            @Override
            public void excludeReportedIds(final Set<String> reportedIds) {
                reportedIds.remove("sent");
            }
        });
    }

    @Test
    public void taskRunIsReportedPendingThenSuccessUnderOneParam() {
        final List<SendState> statesWhileRunning = new ArrayList<>();
        manager.runTaskWithStatus(FeatureReport.builderFor(PayloadType.WIFI).build(),
                () -> statesWhileRunning.add(store.loadAll().get(0).getReportStatus()));

        assertEquals(Collections.singletonList(SendState.PENDING), statesWhileRunning);
        final List<FeatureReportDescriptor> rows = store.loadAll();
        assertEquals(1, rows.size());
        final FeatureReportDescriptor row = rows.get(0);
        assertEquals(ReportStatus.SUCCESS, row.getFeatureStatus());
        assertEquals(SendState.READY_TO_SEND, row.getReportStatus());
        assertEquals("apply wifi", row.getPayloadCommand());
        assertEquals(416, row.getPayloadTypeId());
        assertNotNull(row.getParam());
        assertEquals(Collections.singletonList("schedule"), events);
    }

    @Test
    public void failingTaskIsReportedAsFailureAndExplicitTypeIdIsKept() {
        manager.runTaskWithStatus(FeatureReport.builderFor(PayloadType.WIFI).setPayloadTypeId(7).build(), () -> {
            throw new MobiControlException("broken");
        });

        final FeatureReportDescriptor row = store.loadAll().get(0);
        assertEquals(ReportStatus.FAILURE, row.getFeatureStatus());
        assertEquals(7, row.getPayloadTypeId());
        assertFalse(manager.hasPendingReports(PayloadType.WIFI));
    }

    @Test
    public void trimKeepsListedAndUnacknowledgedReports() {
        store.insertDescriptor(descriptor("keep", "p1"));
        store.insertDescriptor(descriptor("sent", "p2"));
        store.insertDescriptor(descriptor("drop", "p3"));

        manager.trimReports(PayloadType.WIFI, Collections.singleton(new ReportManager.ParamAndContainerKey("p1", "")));

        final List<String> ids = new ArrayList<>();
        for (final FeatureReportDescriptor row : store.loadAll()) {
            ids.add(row.getId());
        }
        assertEquals(java.util.Arrays.asList("keep", "sent"), ids);
    }

    @Test
    public void updatedParamKeepsTheReportAndItsStatus() {
        store.insertDescriptor(descriptor("r", "old"));

        manager.updateReportParam(PayloadType.WIFI, "old", "0");

        final FeatureReportDescriptor row = store.loadAll().get(0);
        assertEquals("0", row.getParam());
        assertEquals(ReportStatus.SUCCESS, row.getFeatureStatus());
    }

    private static FeatureReportDescriptor descriptor(final String id, final String param) {
        return new FeatureReportDescriptor(id, 416, "apply wifi", param, null, ReportStatus.SUCCESS, SendState.READY_TO_SEND);
    }

    private static final class InMemoryReportStore implements ReportStore {
        private final Map<String, FeatureReportDescriptor> rows = new LinkedHashMap<>();
        private int nextId;

        @Override
        public String insert(final FeatureReport report) {
            for (final FeatureReportDescriptor row : rows.values()) {
                if (row.getPayloadCommand().equals(report.getPayloadCommand()) && row.getParam().equals(report.getParam())) {
                    insertDescriptor(copy(row.getId(), report));
                    return row.getId();
                }
            }
            final String id = "r" + nextId++;
            insertDescriptor(copy(id, report));
            return id;
        }

        private static FeatureReportDescriptor copy(final String id, final FeatureReport report) {
            return new FeatureReportDescriptor(id, report.getPayloadTypeId(), report.getPayloadCommand(), report.getParam(),
                    report.getContainerId(), report.getStatus(), SendState.forStatus(report.getStatus()));
        }

        @Override
        public void insertDescriptor(final FeatureReportDescriptor descriptor) {
            rows.put(descriptor.getId(), descriptor);
        }

        @Override
        public void updateStatus(final String id, final ReportStatus status) {
            rows.get(id).setFeatureStatus(status);
            rows.get(id).setReportStatus(SendState.forStatus(status));
        }

        @Override
        public List<FeatureReportDescriptor> query(final String payloadCommand, final String param, final Integer featureStatus,
                                                   final Integer sendState, final String exceptParam) {
            final List<FeatureReportDescriptor> result = new ArrayList<>();
            for (final FeatureReportDescriptor row : rows.values()) {
                if (row.getPayloadCommand().equals(payloadCommand)
                        && (param == null || param.equals(row.getParam()))
                        && (featureStatus == null || featureStatus == row.getFeatureStatus().getCode())
                        && (sendState == null || sendState == row.getReportStatus().getCode())
                        && (exceptParam == null || !exceptParam.equals(row.getParam()))) {
                    result.add(row);
                }
            }
            return result;
        }

        @Override
        public List<FeatureReportDescriptor> loadAll() {
            return new ArrayList<>(rows.values());
        }

        @Override
        public List<FeatureReportDescriptor> loadByIds(final Collection<String> ids) {
            final List<FeatureReportDescriptor> result = new ArrayList<>();
            for (final String id : ids) {
                result.add(rows.get(id));
            }
            return result;
        }

        @Override
        public void deleteByIds(final Iterable<String> ids) {
            for (final String id : ids) {
                rows.remove(id);
            }
        }

        @Override
        public int deleteByPayloadCommand(final String payloadCommand) {
            final int before = rows.size();
            rows.values().removeIf(row -> row.getPayloadCommand().equals(payloadCommand));
            return before - rows.size();
        }

        @Override
        public void deleteAll() {
            rows.clear();
        }
    }
}
