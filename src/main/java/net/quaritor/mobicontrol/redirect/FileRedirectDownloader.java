/*
 * Downloads queued files from the hub hosts named in a request, running pre- and post-scripts and
 * sending status messages along the way. processRedirect runs the attempts; each attempt calls
 * downloadFromHubs, which takes the Host keys block by block and tries the hosts of a block in
 * random order. downloadFiles works through the shared queue and removes a file only once it has
 * succeeded, so the next host or the next attempt resumes with whatever is left. request,
 * totalFiles, retryCount, processing and currentConnection hold the state of the current run.
 * processing, which is read and written under this object's lock, blocks a second run at the same
 * time; cancel clears it and cancels the current download.
 */
package net.quaritor.mobicontrol.redirect;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.download.DownloaderFactory;
import net.quaritor.mobicontrol.download.HttpDownloader;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.SnapshotWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;

/**
 * Processes requests for file redirects
 */
class FileRedirectDownloader {

	/**
	 * Request keys have the form "Host" plus a block suffix; the substring(4) in downloadFromHubs
	 * depends on this prefix being four characters long.
	 */
	static final String HOST_KEY = "Host";

	// Replaced with the host name in file URLs
	static final String HOST_PLACEHOLDER = "%25HOST%25";	// URL encoded '%25HOST%25' = %HOST%

	/**
	 * 120,000 ms, two minutes, passed to each single download as its timeout.
	 */
	private static final int DOWNLOAD_TIMEOUT_MS = 120_000;
	/**
	 * reportFailure gives this status code its own "not ready" message with WARN severity.
	 */
	private static final int NOT_READY_STATUS = 425;
	/**
	 * "Device" plus the same suffix as a Host key gives that host's display name; downloadFromHubs
	 * falls back to the host name when it is missing or empty.
	 */
	private static final String DEVICE_KEY_PREFIX = "Device";

	private static final Logger logger = LoggerFactory.getLogger(FileRedirectDownloader.class);

	// Injected dependencies
	private final DsMessageFactory messageFactory;
	private final ScriptEngine2 scriptRunner;
	private final DownloaderFactory connectionProvider;
	private final MessageBus messageSender;
	private final KeyHolder keyHolder;
	private final HardwareInfo deviceInfo;

	// These are set in methods before being used
	private SnapshotWriter request;
	/**
	 * Counted once at the start of a run from entries that have a URL; sendStatus reports progress
	 * as totalFiles minus the files still queued.
	 */
	private int totalFiles;
	/**
	 * Kept as a field so that the status text in downloadFromHubs can tell a first connection from
	 * a retry.
	 */
	private int retryCount;
	/**
	 * True only while processRedirect runs; isAborted treats false as a cancel.
	 */
	private boolean processing;

	// Current download, kept so that it can be cancelled, and the cached device cookie
	private HttpDownloader currentConnection;
	/**
	 * Built once from the legacy device id, then reused for every file and every later run.
	 */
	private AbstractMap.SimpleImmutableEntry<String, String> cookieHeader;

	@Inject
	FileRedirectDownloader(HardwareInfo deviceInfo, KeyHolder keyHolder, MessageBus messageSender,
			DownloaderFactory connectionProvider, ScriptEngine2 scriptRunner,
			DsMessageFactory messageFactory) {
		this.deviceInfo = deviceInfo;
		this.keyHolder = keyHolder;
		this.messageSender = messageSender;
		this.connectionProvider = connectionProvider;
		this.scriptRunner = scriptRunner;
		this.messageFactory = messageFactory;
	}

	/**
	 * Locking here pairs with the block in downloadFile that sets currentConnection, so a cancel
	 * either cancels the new connection or makes that block's abort check return null.
	 */
	synchronized void cancel() {
		this.processing = false;
		if (this.currentConnection != null) {
			this.currentConnection.cancel();
		}
	}

	/**
	 * Blocks the calling thread through every sleep and download, and throws IllegalStateException
	 * if a run is already active. files is consumed: entries that succeed are removed from it.
	 */
	void processRedirect(final SnapshotWriter request, final Queue<FileRedirectRequest> files) {
		synchronized (this) {
			if (this.processing) {
				throw new IllegalStateException("Already processing a file redirect");
			}

			this.processing = true;
		}

		// Get request settings
		final long initDelay = Optional.fromNullable(request.getLong("InitDelay")).or(0L);
		final long retryDelay = Optional.fromNullable(request.getLong("RetryDelay")).or(0L);
		final int delayScatter = Optional.fromNullable(request.getInteger("DelayScatter")).or(0);
		final int retryAttempts = Optional.fromNullable(request.getInteger("RetryAttempts")).or(0);

		// Fixed before any download, so progress counts against the queue's starting size.
		totalFiles = countFiles(files);
		this.request = request;

		boolean completed = false;
		Random random = new Random();

		try {
		// Makes at most RetryAttempts + 1 attempts, for example retryCount 0, 1 and 2 when
		// RetryAttempts is 2, and stops early once the queue is empty or the run is aborted.
		for (this.retryCount = 0;
		     !isAborted() && !files.isEmpty() && this.retryCount <= retryAttempts;
		     ++this.retryCount) {

			// The first attempt waits InitDelay; each retry waits RetryDelay plus 0 to
			// DelayScatter seconds, for example 30 to 40 seconds for 30 and 10. A negative
			// DelayScatter makes nextInt throw.
			long retryWaitSeconds = this.retryCount == 0 ? initDelay :
					random.nextInt(delayScatter + 1) + retryDelay;

			// Sleep until we should start the download
			sleepBeforeRetry(retryWaitSeconds);

			// True only when some host's call emptied the queue.
			completed = downloadFromHubs(files);

			if (completed) {
				sendStatus("Device successfully downloaded all files from XTreme Hub.",
						MessageType.FILE_REDIRECT_SUCCESS, MessageSeverity.INFO, 0);
			} else {
				MessageType messageType = MessageType.FILE_REDIRECT_FAILURE;
				String retryInfo;

				// When RetryAttempts is 0 the first branch catches retryCount 0, so
				// FILE_REDIRECT_FAILURE_FINISHED is sent only when at least one retry is allowed.
				if (this.retryCount == 0) {
					retryInfo = ".";
				} else if (this.retryCount == retryAttempts) {
					messageType = MessageType.FILE_REDIRECT_FAILURE_FINISHED;
					retryInfo = ". Device has used all \"" + retryAttempts + "\" retry attempts to downloaded files.";
				} else {
					retryInfo = " during retry " + this.retryCount + ".";
				}

				sendStatus("Device failed to download all files from XTreme Hub" + retryInfo, messageType,
						MessageSeverity.ERROR, countFiles(files));
			}
		}
		} finally {
			// Cleared even if an attempt throws, so a later message can start a new run.
			synchronized (this) {
				this.processing = false;
			}
		}
	}

	private boolean downloadFromHubs(final Queue<FileRedirectRequest> files) {
		// Get request settings
		final boolean skipCertVerify = this.request.getBoolean("SkipCertVerify", false);

		// Sorting puts the keys of each block together at the front of the list. For example,
		// Host0a, Host0b and Host1a: block 0 matches two keys, and subList drops the first two,
		// which leaves Host1a for block 1.
		List<String> hostKeys = this.request.getKeys(HOST_KEY);

		Collections.sort(hostKeys);

		boolean fileDownloaded = false;

		// If the host and device keys are not in blocks keys will be skipped
		// Sublists will shrink as blocks are processed
		for (int keyBlock = 0; !hostKeys.isEmpty(); ++keyBlock) {
			final String hostKeyFilter = HOST_KEY + keyBlock;

			// Select all keys starting with hostKeyFilter and remove the "Host" prefix from the matched key
			List<String> hostBlock = Observable.fromIterable(hostKeys)
					.filter(keyName -> keyName != null && keyName.startsWith(hostKeyFilter))
					.map(keyName -> keyName.substring(4)).toList().blockingGet();

			// Hosts inside a block are tried in random order, while the blocks themselves go in
			// index order.
			Collections.shuffle(hostBlock);

			for (String block : hostBlock) {
				// Once the queue is empty, no further hosts are contacted.
				if (files.isEmpty()) {
					return fileDownloaded;
				}

				final String hostName = this.request.getString(HOST_KEY + block);
				String deviceName = this.request.getString(DEVICE_KEY_PREFIX + block);

				if (deviceName == null || deviceName.isEmpty()) {
					deviceName = hostName;
				}

				sendStatus(String.format("Device is %s XTreme Hub \"%s\" to download files.",
								this.retryCount == 0 ? "connecting to" : "retrying connection with", deviceName),
						MessageType.FILE_REDIRECT_ACTIVITY, MessageSeverity.INFO, countFiles(files));

				// A later host that finishes what an earlier host left turns the result true.
				fileDownloaded |= downloadFiles(skipCertVerify, files, hostName, deviceName);
			}

			// subList returns a view of the sorted list without the keys this block consumed.
			hostKeys = hostKeys.subList(hostBlock.size(), hostKeys.size());
		}

		return fileDownloaded;
	}

	private boolean downloadFiles(boolean skipCertVerify, Queue<FileRedirectRequest> files, String hostName,
	                              String deviceName) {
		if (isAborted()) {
			return false;
		}

		// peek leaves the file at the head until it succeeds, so a failed file is tried first by
		// the next host or retry, and its pre-script runs again each time.
		for (FileRedirectRequest file = files.peek(); file != null; file = files.peek()) {
			if (!file.getPreScript().isEmpty()) {
				this.scriptRunner.execute(file.getPreScript());
			}

			// Entries with no URL only run their scripts and are removed; countFiles leaves them
			// out as well.
			if (!file.getUrl().isEmpty()) {
				AbstractMap.SimpleImmutableEntry<String, String> tokenHeader =
						new AbstractMap.SimpleImmutableEntry<>("Cookie", "Token=" + file.getToken());

				// Two Cookie headers are sent: the cached device id and this file's token.
				final List<AbstractMap.SimpleImmutableEntry<String, String>> httpHeaders =
						Arrays.asList(getCookieHeader(), tokenHeader);

				String fileUrl = file.getUrl().replace(HOST_PLACEHOLDER, hostName);

				// Macros in the file name are expanded through keyHolder before the name is turned
				// into a local path.
				String localFile = FileUris.toPath(keyHolder.expand(file.getFilename()));
				AbstractMap.SimpleImmutableEntry<Boolean, Exception> status =
						downloadFile(skipCertVerify, localFile, httpHeaders, fileUrl);

				// In the case of null, the action has been cancelled
				if (status == null) {
					return false;
				}

				// A failed file is reported and stays queued; its post-script does not run, and
				// the loop stops here, so this method returns false.
				if (!Boolean.TRUE.equals(status.getKey())) {
					reportFailure(status, fileUrl, deviceName, countFiles(files));

					break;
				}
			}

			// The entry is removed before the post-script runs, so a script that throws doesn't
			// cause the file to be downloaded again.
			files.remove();

			if (!file.getPostScript().isEmpty()) {
				this.scriptRunner.execute(file.getPostScript());
			}
		}

		return files.isEmpty();
	}

	// returns null if aborted, otherwise returns boolean success/failure
	private AbstractMap.SimpleImmutableEntry<Boolean, Exception> downloadFile(boolean skipCertVerify, String localFile,
	                                             List<AbstractMap.SimpleImmutableEntry<String, String>> requestHeaders,
	                                             String fileUrl) {
		// An invalid URL or a null downloader returns (false, null) with currentConnection null; a
		// DownloadException returns (false, exception).
		boolean downloaded = false;

		try {
			final URI uri = URI.create(fileUrl);

			// The abort check and the assignment share the lock with cancel, so a cancel can't
			// slip in between them unseen.
			synchronized (this) {
				if (isAborted()) {
					return null;
				}

				this.currentConnection = this.connectionProvider.createHttpDownloader(uri, skipCertVerify, requestHeaders);
			}
		} catch (IllegalArgumentException e) {
			logger.error("Invalid string for URI: {}", fileUrl, e);
			// Drop the previous file's connection so it is not reused for this file
			synchronized (this) {
				this.currentConnection = null;
			}
		}

		if (this.currentConnection == null) {
			logger.error("Failed to execute");
		} else {
			try {
				this.currentConnection.download(new File(localFile), DOWNLOAD_TIMEOUT_MS);
				downloaded = true;

				logger.info("Finished with file {} with status code {}", localFile,
						this.currentConnection.getStatusCode());
			} catch (DownloadException e) {
				logger.info("Failed to download file", e);
				return new AbstractMap.SimpleImmutableEntry<>(false, e);
			}
		}

		return new AbstractMap.SimpleImmutableEntry<>(downloaded, null);
	}

	/**
	 * The message is chosen from the state of the last connection: null means an invalid URL, 404
	 * and NOT_READY_STATUS are reported as warnings, and any other code is reported as an error
	 * along with the exception.
	 */
	private synchronized void reportFailure(AbstractMap.SimpleImmutableEntry<Boolean, Exception> status, String fileUrl,
	                                        String deviceName, int fileCount) {
		if (this.currentConnection == null) {
			sendStatus(String.format("Device failed to download \"%s\" from XTreme Hub \"%s\". Invalid URL.", fileUrl,
					deviceName), MessageType.FILE_REDIRECT_FAILURE, MessageSeverity.ERROR, fileCount);
		} else if (this.currentConnection.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			sendStatus(String.format("Device failed to download \"%s\" from XTreme Hub \"%s\". XTreme Hub does not have the requested file.", fileUrl,
					deviceName), MessageType.FILE_REDIRECT_FAILURE, MessageSeverity.WARN, fileCount);
		} else if (this.currentConnection.getStatusCode() == FileRedirectDownloader.NOT_READY_STATUS) {
			sendStatus(String.format("Device failed to download \"%s\" from XTreme Hub \"%s\". XTreme Hub is not ready for the requested file.", fileUrl,
					deviceName), MessageType.FILE_REDIRECT_FAILURE, MessageSeverity.WARN, fileCount);
		} else {
			sendStatus(String.format("Device failed to download \"%s\" from XTreme Hub \"%s\". Http status code: %d, error: %s.", fileUrl,
					deviceName, this.currentConnection.getStatusCode(), status.getValue()), MessageType.FILE_REDIRECT_FAILURE, MessageSeverity.ERROR, fileCount);
		}
	}

	/**
	 * Messages are dropped once the run is aborted. For example, totalFiles 5 with 2 remaining
	 * appends " 3 of 5 files downloaded."
	 */
	private void sendStatus(String status, MessageType messageType, MessageSeverity severity, int filesRemaining) {
		if (isAborted()) {
			return;
		}

		String progress = String.format(
				" %d of %d files downloaded.", (this.totalFiles - filesRemaining), this.totalFiles);

		this.messageSender.sendMessage(this.messageFactory.create(status + progress, messageType, severity));
	}

	/**
	 * Only entries with a non-empty URL count, to match how totalFiles is computed.
	 */
	private static int countFiles(Queue<FileRedirectRequest> files) {
		return Observable.fromIterable(files).filter(file -> !file.getUrl().isEmpty()).toList().blockingGet().size();
	}

	/**
	 * Not synchronized; downloadFiles on the run's thread is its only caller here.
	 */
	private AbstractMap.SimpleImmutableEntry<String, String> getCookieHeader() {
		if (this.cookieHeader == null) {
			this.cookieHeader = new AbstractMap.SimpleImmutableEntry<>("Cookie", "DeviceId=" + this.deviceInfo.getLegacyDeviceId());
		}

		return this.cookieHeader;
	}

	/**
	 * Restoring the interrupt flag makes isAborted return true, so the retry loop ends instead of
	 * downloading.
	 */
	void sleepBeforeRetry(long retryWaitSeconds) {
		try {
			logger.debug("Sleeping for {} seconds", retryWaitSeconds);
			Thread.sleep(TimeUnit.SECONDS.toMillis(retryWaitSeconds));
		} catch (InterruptedException e) {
			logger.warn("Download retry thread interrupted");
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Future.cancel(true) in the message handler interrupts the thread, and cancel clears
	 * processing; either one aborts the run.
	 */
	synchronized boolean isAborted() {
		return Thread.currentThread().isInterrupted() || !this.processing;
	}
}
