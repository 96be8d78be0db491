package net.quaritor.mobicontrol.common.configuration.process;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;

/**
 * Follows a configuration run step by step; key is the step's display name.
 */
public interface ProcessListener {
    ProcessCallbacks getCallbacks();

    void onTaskCancelled(String key, ConfigurationKey configKey);

    void onTaskStart(String key, ConfigurationKey configKey);

    void onTaskComplete(String key, ConfigurationKey configKey);

    void onTaskProgress(String key, ConfigurationKey configKey, Timing timing);

    void onTaskFailed(String key, ConfigurationKey configKey, ErrorKind errorKind, String message);

    void onTaskInfo(String key, ConfigurationKey configKey, String message);

    void onProcessStart();

    /**
     * @param info the kind of the failure that ended the run; absent when every step succeeded.
     */
    void onProcessComplete(Optional<ErrorKind> info);

    void onProcessPaused();

    void onDataChanged();
}
