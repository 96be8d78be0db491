/*
 * Takes file-redirect messages and runs each one on a single background thread through
 * FileRedirectDownloader. The message's file list is copied into a LinkedList queue that the
 * downloader consumes. A new message or an agent wipe event first interrupts the running task and
 * cancels the downloader, and only then is the next run submitted.
 */
package net.quaritor.mobicontrol.redirect;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.quaritor.comm.CommFileSettingsMsg;
import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.handlers.MessageHandlerBase;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.util.SnapshotWriter;

@AutoRegistered
public class FileRedirectMessageHandler extends MessageHandlerBase {

	private ExecutorService executor;
	private Future currentTask;
	private final FileRedirectDownloader redirectProcessor;

	@Override
	public void handle(CommMsg msg) throws CommException {
		processMessage((CommFileSettingsMsg) msg);
	}

	@Inject
	public FileRedirectMessageHandler(final FileRedirectDownloader redirectProcessor, final OutgoingConnection con) {
		super(con);

		this.redirectProcessor = redirectProcessor;
	}

	public void processMessage(final CommFileSettingsMsg header) {
		final SnapshotWriter settings = header.getSettings();
		final Queue<FileRedirectRequest> files = new LinkedList<>(header.getFiles());

		// The executor is created on the first message; createExecutor is package-private so it
		// can be replaced.
		if (executor == null) {
			executor = createExecutor();
		}

		// Cancelling first interrupts the old task and clears the downloader's processing flag
		// before a new run is queued.
		cancelRunning();

		currentTask = executor.submit(() -> processRedirect(settings, files));
	}

	private void processRedirect(final SnapshotWriter settings, final Queue<FileRedirectRequest> files) {
		redirectProcessor.processRedirect(settings, files);
	}

	ExecutorService createExecutor() {
		return Executors.newSingleThreadExecutor();
	}

	@EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe") )
	private void cancelRunning() {
		if (currentTask != null) {
			// Passing true interrupts the worker thread, which FileRedirectDownloader.isAborted
			// checks.
			currentTask.cancel(true);
		}
		redirectProcessor.cancel();
	}
}
