/*
 * Runs application data backups and restores without blocking the caller by submitting background
 * tasks to the execution pipeline, so backup and restore return before any work is done. Each task
 * parses the key-value settings into backup entries and passes each entry's package name and file
 * name to the backup manager one at a time. A failure on one entry is recorded and does not stop
 * the rest. When any entry failed, a single device error message naming the failed packages is
 * posted on the message bus.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.util.KeyValueString;
import net.quaritor.mobicontrol.payload.AgentException;

public class BackupApplicationDataProcessor {

    private final ExecutionPipeline executionPipeline;
    private final ApplicationDataBackupManager applicationDataBackupManager;
    private final MessageBus messageBus;

    @Inject
    public BackupApplicationDataProcessor(ExecutionPipeline executionPipeline, ApplicationDataBackupManager applicationDataBackupManager, MessageBus messageBus) {
        this.executionPipeline = executionPipeline;
        this.applicationDataBackupManager = applicationDataBackupManager;
        this.messageBus = messageBus;
    }

    public void backup(KeyValueString data) {
        // The anonymous task captures the data reference and reads it only when the pipeline runs
        // the task, not here.
        executionPipeline.submit(new BackgroundTask<BackupApplicationDataProcessor, AgentException>() {
            @Override
            protected void executeInternal() {
                backupApplicationDataBackup(data);
            }
        });
    }

    public void restore(KeyValueString data) {
        executionPipeline.submit(new BackgroundTask<BackupApplicationDataProcessor, AgentException>() {
            @Override
            protected void executeInternal() {
                restoreApplicationDataBackup(data);
            }
        });
    }

    private void backupApplicationDataBackup(KeyValueString data) {
        // Entries are processed in list order. An ApplicationControlManagerException for one
        // package adds its name to failedPackages and the loop moves on, so a list of three
        // entries with one failure still backs up the other two.
        List<BackupEntry> backupEntryList = ApplicationBackupSettings.fromKetValueString(data).getBackupEntryList();
        List<String> failedPackages = new ArrayList<>();
        for (BackupEntry backupEntry : backupEntryList) {
            try {
                applicationDataBackupManager.backupApplicationData(backupEntry.getPackageName(), backupEntry.getFileName());
            } catch (ApplicationControlManagerException e) {
                failedPackages.add(backupEntry.getPackageName());
            }
        }
        // An empty entry list, or a run with no failures, posts nothing.
        if (!failedPackages.isEmpty()) {
            messageBus.postMessage(buildMessageForDs(failedPackages));
        }
    }

    private static Message2 buildMessageForDs(List<String> failedPackageNames) {
        return buildMessageForDs("Failed to backup apps:", failedPackageNames);
    }

    /**
     * The names follow the prefix directly, with no separator after it, and each name ends in a
     * newline: prefix "Failed to restore apps:" with packages a and b gives "Failed to restore
     * apps:a\nb\n".
     */
    private static Message2 buildMessageForDs(String prefix, List<String> failedPackageNames) {
        StringBuilder builder = new StringBuilder(prefix);
        for (String packageName : failedPackageNames) {
            builder.append(packageName);
            builder.append('\n');
        }
        return DsMessage.create(builder.toString(), MessageType.DEVICE_ERROR, MessageSeverity.ERROR);
    }

    /**
     * Follows the backup path but calls the restore method and uses its own message prefix;
     * failures are collected per entry in the same way.
     */
    private void restoreApplicationDataBackup(KeyValueString data) {
        List<BackupEntry> backupEntryList = ApplicationBackupSettings.fromKetValueString(data).getBackupEntryList();
        List<String> failedPackages = new ArrayList<>();
        for (BackupEntry backupEntry : backupEntryList) {
            try {
                applicationDataBackupManager.restoreApplicationData(backupEntry.getPackageName(), backupEntry.getFileName());
            } catch (ApplicationControlManagerException e) {
                failedPackages.add(backupEntry.getPackageName());
            }
        }
        if (!failedPackages.isEmpty()) {
            messageBus.postMessage(buildMessageForDs("Failed to restore apps:", failedPackages));
        }
    }
}
