package net.quaritor.mobicontrol.debugreport.crash;

import java.io.File;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.upload.ReportUploader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the crash log of a start that followed a crash: once the agent's injector is there, the
 * log is uploaded on a thread of its own as "crash_&lt;time&gt;_&lt;file name&gt;".
 */
public final class CrashLogSender {
    private static final Logger LOG = LoggerFactory.getLogger(CrashLogSender.class);

    private CrashLogSender() {
    }

    public static void send(final String crashLogPath) {
        if (!new File(crashLogPath).isFile()) {
            LOG.debug("No crash log at {}", crashLogPath);
            return;
        }
        final String remoteName = "crash_" + System.currentTimeMillis() + "_" + new File(crashLogPath).getName();
        ApplicationStateAccessor.getInjectorAsync2(injector -> new Thread(() -> {
            final boolean sent = injector.getInstance(ReportUploader.class).upload(crashLogPath, remoteName);
            LOG.info("Crash log {} sent: {}", crashLogPath, sent);
        }, "crash-log-sender").start());
    }
}
