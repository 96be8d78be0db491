package net.quaritor.mobicontrol.email;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.featurereport.FeatureReport;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Recording stand-ins for the report and pending-action managers the email jobs write to.
 */
public final class RecordingEmailFakes {

    private RecordingEmailFakes() {
    }

    public static final class Reports extends ReportManager {
        public final List<FeatureReport> saved = new ArrayList<>();
        public final List<FeatureReport> immediate = new ArrayList<>();

        public Reports() {
            super(null, null, null);
        }

        @Override
        public String saveReport(final FeatureReport report) {
            saved.add(report);
            return report.getParam();
        }

        @Override
        public void reportImmediately(final FeatureReport report) {
            immediate.add(report);
        }

        @Override
        public void updateReportParam(final PayloadType type, final String oldParam, final String newParam) {
        }

        public FeatureReport last() {
            return saved.get(saved.size() - 1);
        }
    }

    public static final class PendingActions extends PendingActionManager {
        public final List<PendingAction> actions = new ArrayList<>();

        public PendingActions() {
            super(null, null, null, null, null, null);
        }

        @Override
        public synchronized void addAction(final PendingAction action) {
            actions.add(action);
        }

        @Override
        public synchronized List<PendingAction> getActionsOfType(final PendingActionType type) {
            final List<PendingAction> result = new ArrayList<>();
            for (final PendingAction action : actions) {
                if (action.getType() == type) {
                    result.add(action);
                }
            }
            return result;
        }

        @Override
        public synchronized void deleteActionById(final String id) {
            actions.removeIf(action -> id.equals(action.getId()));
        }

        @Override
        public synchronized void deleteActionsOfType(final PendingActionType type) {
            actions.removeIf(action -> action.getType() == type);
        }
    }
}
