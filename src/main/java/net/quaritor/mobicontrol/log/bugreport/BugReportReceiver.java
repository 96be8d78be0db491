/*
 * Routes the two bug report bus actions to BugReportManager. A debug request asks the device for a
 * new report, and a share-state message is dispatched by its status. A success status must carry a
 * non-null URI and a non-empty hash in its bundle before the manager starts copying the report.
 * Cancelled and failed statuses map to the manager's cancel or cleanup calls. Unknown actions and
 * unknown failure codes are only logged, and an unknown status is ignored.
 */
package net.quaritor.mobicontrol.log.bugreport;

import android.net.Uri;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives bug report messages:
 * <p><ul>
 * <li>share bug report state messages, which are sent for the different bug report states.
 * <li>debug bug report requests, which trigger a new bug report.
 * </ul>
 */
@EventHandler({
        @EventName(value = "net.quaritor.mobicontrol.AFW_SHARE_BUG_REPORT_STATE"),
        @EventName(value = "net.quaritor.mobicontrol.AFW_REQUEST_DEBUG_BUG_REPORT")
})
public class BugReportReceiver implements MessageReceiver {
    private static final Logger logger = LoggerFactory.getLogger(BugReportReceiver.class);
    private final BugReportManager bugReportManager;

    @Inject
    BugReportReceiver(final BugReportManager bugReportManager) {
        this.bugReportManager = bugReportManager;
    }

    @Override
    public void receive(final Message2 message) {
        logger.debug("Bug report message {} is received.", message.getAction());
        if (message.hasAction("net.quaritor.mobicontrol.AFW_REQUEST_DEBUG_BUG_REPORT")) {
            bugReportManager.requestBugReport();
        } else if (message.hasAction("net.quaritor.mobicontrol.AFW_SHARE_BUG_REPORT_STATE")) {
            handleShareState(message);
        } else {
            logger.warn("Bug report message ({}) is not handled properly.", message.getAction());
        }
    }

    private void handleShareState(final Message2 message) {
        // Statuses other than success, cancelled and failed fall through with no log and no
        // action.
        if (message.hasStatus("success")) {
            handleSuccess(message);
        } else if (message.hasStatus("cancelled")) {
            bugReportManager.cancelBugReport();
        } else if (message.hasStatus("failed")) {
            handleFailure(message);
        }
    }

    private void handleSuccess(final Message2 message) {
        final MessageBundle bundle = message.getBundle();
        // The URI is read with an unchecked cast, so a bundle value of another type throws
        // ClassCastException here.
        final Uri uri = (Uri) bundle.get("BUNDLE_URI");
        if (uri == null) {
            logger.error("Bug report uri is null.");
            return;
        }
        final String sha256 = bundle.getString("BUNDLE_HASH");
        // Null and empty hashes are both rejected because BugReportTask compares the copied file's
        // SHA-256 against this value and treats an empty one as invalid input.
        if (sha256 == null || sha256.length() == 0) {
            logger.error("Bug report sha256 hash is empty.");
            return;
        }
        bugReportManager.startBugReport(uri, sha256);
    }

    private void handleFailure(final Message2 message) {
        // The code selects the manager call. Code 0 calls onReportFailed, and code 1 calls
        // onReportUnavailable; both delete the stored report file.
        final int failureCode = message.getBundle().getInt("BUNDLE_FAILURE_CODE");
        // 0: the report could not be completed, 1: the report is no longer available
        switch (failureCode) {
            case 0:
                bugReportManager.onReportFailed();
                break;
            case 1:
                bugReportManager.onReportUnavailable();
                break;
            // Any other code leaves the report file in place and only logs a warning.
            default:
                logger.warn("Bug report failure code ({}) is not handled properly.", failureCode);
                break;
        }
    }
}
