package net.quaritor.mobicontrol.agent;

import android.Manifest;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.util.AssetSource;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IoUtils;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.sdcard.SdCardException;
import net.quaritor.mobicontrol.sdcard.SdCardManager;

/**
 * Base class contains common logic of reading mcSetup file.
 *
 */
abstract class McSetupFinder2 implements SetupReader {

    private static final String SETUP_FILE_NAME = "setup.ini";
    private static final String EMPTY_VALUE = "";

    /**
     * Directories still to scan. This queue is replaced by every findSetupFile call.
     */
    private BlockingQueue<File> pendingDirs;
    private final AssetSource assets;
    private final AgentConfiguration agentConfiguration;
    private final PermissionManager permissions;
    private final SdCardManager sdCardManager;
    private final Logger2 log;

    McSetupFinder2(final AssetSource assets, final AgentConfiguration agentConfiguration, final PermissionManager permissions,
                   final SdCardManager sdCardManager,
                   final Logger2 log) {
        this.assets = assets;
        this.agentConfiguration = agentConfiguration;
        this.permissions = permissions;
        this.sdCardManager = sdCardManager;
        this.log = log;
    }

    private InputStream openSetupAsset() throws IOException {
        return assets.open(SETUP_FILE_NAME);
    }

    private static String readAssetText(final AssetSource assetSource, final String fileName)
            throws IOException {
        return FileUris.detectEncoding(assetSource.open(fileName));
    }

    /**
     * Breadth-first search below storagePath. Returns the absolute path of the first file whose
     * name passes isSetupFileName, or null when none matches. Subdirectories are queued as
     * checkFile meets them.
     */
    protected String findSetupFile(final File storagePath) throws SdCardException {
        pendingDirs = new LinkedBlockingQueue<File>();

        if (!pendingDirs.offer(storagePath)) {
            throw new SdCardException("[BaseMcSetupFinder][locateMcSetupFile] unable to add a storage path in queue");
        }

        while (!pendingDirs.isEmpty()) {
            final String setupFilePath = searchFiles(pollDirectoryListing());
            if (!Strings.isNullOrEmpty(setupFilePath)) {
                return setupFilePath;
            }
        }

        return null;
    }

    /**
     * Precondition: the queue is not empty. listFiles gives null for an unreadable entry or a
     * non-directory, and searchFiles accepts that.
     */
    protected File[] pollDirectoryListing() {
        return pendingDirs.poll().listFiles();
    }

    /**
     * A null listing counts as empty. The first match ends the scan, and any directories still
     * queued are dropped on the next findSetupFile call.
     */
    protected String searchFiles(final File[] files) {
        if (files != null) {
            for (final File file : files) {
                final String setupFilePath = checkFile(file);
                if (!Strings.isNullOrEmpty(setupFilePath)) {
                    return setupFilePath;
                }
            }
        }

        return null;
    }

    /**
     * Directories are queued, not searched recursively. Directories and non-matching files both
     * give the empty string, which callers read as no match.
     */
    private String checkFile(final File file) {
        if (file.isDirectory()) {
            if (!pendingDirs.offer(file)) {
                log.warn("[BaseMcSetupFinder][locateMcSetupFile] unable to add a storage path in queue");
            }
        } else if (file.isFile() && isSetupFileName(file.getName())) {
            return file.getAbsolutePath();
        }

        return EMPTY_VALUE;
    }

    /**
     * Matches the whole name, ignoring case. "mcsetup.ini", "McSetup.INI" and "mcsetup (2).ini"
     * match. "mcsetup(2).ini" and "mcsetup (a).ini" do not.
     */
    private static boolean isSetupFileName(final String name) {
        return Pattern.compile("(?i)mcsetup(\\s\\([0-9]+\\))?\\.ini").matcher(name).matches();
    }

    protected String findOnExternalStorage() throws SdCardException {
        // Storage is not searched unless the write permission can be requested. In that case the
        // result is an empty string.
        if (!permissions.canRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return EMPTY_VALUE;
        }

        return searchExternalDirs();
    }

    /**
     * Storage directories are searched in order and the first match wins. With no match the result
     * is null, or the empty string when there are no directories.
     */
    private String searchExternalDirs() throws SdCardException {
        String setupFilePath = EMPTY_VALUE;
        for (final File storagePath : sdCardManager.getExternalEnvironmentStorageDirs()) {
            setupFilePath = findSetupFile(storagePath);

            // Stop searching for the setup ini if it is found.
            if (!Strings.isNullOrEmpty(setupFilePath)) {
                break;
            }
        }

        return setupFilePath;
    }

    /**
     * The asset is opened twice: once to detect its encoding and once to parse it. An IOException
     * gives an empty snapshot.
     */
    private SnapshotWriter readFromAssets() {
        InputStream contents = null;
        try {
            contents = openSetupAsset();
            final String encoding = readAssetText(assets, SETUP_FILE_NAME);
            return IniParser.parseStream(encoding, contents);
        } catch (IOException e) {
            log.error("[BaseMcSetupFinder][readFromAssets] unable to read Assets");
        } finally {
            // Covers a failure before parseStream runs. parseStream closes the stream itself.
            IoUtils.closeQuietly(contents);
        }

        return new SnapshotWriter();
    }

    /**
     * Checks for the asset by opening it. The stream is closed at once, and only whether it opened
     * matters.
     */
    private boolean isPresentInAssets() {
        InputStream inputStream = null;
        try {
            inputStream = assets.open(SETUP_FILE_NAME);
        } catch (IOException e) {
            log.info("[BaseMcSetupFinder][isMcSetupPresentInAssets] mcSetup.ini file is not present in assets");
        }
        IoUtils.closeQuietly(inputStream);
        return inputStream != null;
    }

    /**
     * Gives an empty snapshot when no file is found or storage access fails. A parse IOException
     * is rethrown as IllegalStateException.
     */
    public SnapshotWriter readFromSdCard() {
        SnapshotWriter mcSetup = new SnapshotWriter();
        try {
            final String setupPath = findOnExternalStorage();

            if (StringUtils2.isEmpty(setupPath)) {
                return mcSetup;
            }

            mcSetup = IniParser.parseFile(setupPath);
        } catch (final IOException e) {
            throw new IllegalStateException("mcsetup.ini failed", e);
        } catch (SdCardException e) {
            log.error("[BaseMcSetupFinder][getKeyStringFromMcSetup] unable to read sdcard", e);
        }

        return mcSetup;
    }

    @Override
    public SnapshotWriter readSettings() {
        SnapshotWriter settings = new SnapshotWriter();

        // [A] request to skip reading setup
        if (shouldSkipSetup()) {
            log.debug("[BaseMcSetupFinder][readMcSetup] Skip reading MC setup file");
        }
        // [B] detect if it is an incompatible device
        else if (agentConfiguration.getDeviceConfiguration().isIncompatible()) {
            log.info("[BaseMcSetupFinder][readMcSetup] Incompatible device, return empty.");
        } else if (isPresentInAssets()) {
            // [C] the assets contain the setup file
            log.debug("[BaseMcSetupFinder][readMcSetup] Start reading Assets");
            settings = readFromAssets();
        } else {
            // [D] otherwise look for the setup file on external storage
            log.debug("[BaseMcSetupFinder][readMcSetup] Start reading mcSetup.ini file");
            settings = readFromSdCard();
        }

        return settings;
    }

    /**
     * Returning true makes readSettings return an empty snapshot.
     */
    protected abstract boolean shouldSkipSetup();
}
