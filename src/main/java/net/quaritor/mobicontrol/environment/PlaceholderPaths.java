/*
 * Resolves the agent's working directories and expands path placeholders such as %sdcard% or %tmp%
 * into them. Most directory getters go through getDirectoryPath, which takes a named app directory
 * from StoragePaths and adds a trailing separator. The storage and download roots depend on
 * whether the process runs under the system UID. The constructor resolves every placeholder once
 * and keeps the paths in an unmodifiable map, so resolvePlaceholders reuses those values rather
 * than asking the storage again.
 */
package net.quaritor.mobicontrol.environment;

import android.os.SystemProperties;

import com.google.common.collect.Sets;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.PlatformInfo;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaceholderPaths implements AgentEnvironment {

    private static final String DOWNLOAD_PATH = "/sdcard/download";

    private static final String SDCARD_PATH = "/sdcard";

    private static final String DATA_DATA_PATH = "/data/data";

    /**
     * Android's system user id; an agent running under it reads fixed shared-storage paths instead
     * of the app-scoped StoragePaths.
     */
    private static final int SYSTEM_UID = 1000;

    private static final String PDB_PKG_DIR = "PdbPkg";
    private static final String DATA_DIR = "data";
    private static final String LOGS_DIR = "logs";
    private static final String SHARED_DIR = "shared";
    private static final String PKG_DIR = "pkg";
    private static final String KIOSK_DIR = "kiosk";
    private static final String EXPOSED_DIR = "exposed";
    private static final String TMP_DIR = "tmp";
    private static final String CONTENTMGMT_DIR = "contentmgmt";
    private static final String SCRIPTS_DIR = "scripts";
    private static final String APP_CAT_CACHE_DIR = "app_cat_cache";

    private static final String KNOXLOG_DIR = "knoxlog";
    private static final String PKG_PLACEHOLDER = "%pkg%";
    private static final String KIOSKDATA_PLACEHOLDER = "%kioskdata%";
    private static final String SHAREDDATA_PLACEHOLDER = "%shareddata%";
    private static final String SDCARD_PLACEHOLDER = "%sdcard%";

    @SuppressWarnings("squid:S1192")
    private static final String LOGPATH_PLACEHOLDER = "%logpath%";
    @SuppressWarnings("squid:S1192")
    private static final String TMP_PLACEHOLDER = "%tmp%";
    private static final String SCRIPTS_PLACEHOLDER = "%scripts%";
    private static final String APPDATA_PLACEHOLDER = "%appdata%";
    /**
     * Alias key for the shared-storage root, mapped to the same path as %sdcard%.
     */
    private static final String SDCARD_ALIAS = "1:\\";
    private static final String KNOXLOG_PLACEHOLDER = "%knoxlog%";
    private static final String EXPOSED_PLACEHOLDER = "%exposed%";


    /**
     * System property read for the default storage root under the system UID, with SDCARD_FALLBACK
     * used when it is unset.
     */
    private static final String DEFAULT_PATH_PROPERTY = "persist.sys.sd.defaultpath";

    private static final String SDCARD_FALLBACK = "/sdcard";

    private static final Logger LOG = LoggerFactory.getLogger(PlaceholderPaths.class);

    private final StoragePaths storagePaths;
    private final PlatformInfo platformInfo;
    private final Map<String, String> placeholderMap;
    private final Set<String> placeholderNames;

    @Inject
    public PlaceholderPaths(StoragePaths storagePaths, PlatformInfo platformInfo) {
        this.storagePaths = storagePaths;
        this.platformInfo = platformInfo;

        // The getters called here run during construction and, with the Android StoragePaths,
        // Context.getDir creates their directories on disk; the stored values stay fixed for this
        // instance's lifetime.
        placeholderMap = Collections.unmodifiableMap(new HashMap<String, String>() {{
            put(SDCARD_PLACEHOLDER, getSdcardPath());
            put(SHAREDDATA_PLACEHOLDER, getSharedDir());
            put(KIOSKDATA_PLACEHOLDER, getKioskDir());
            put(LOGPATH_PLACEHOLDER, getLogsDir());
            put(TMP_PLACEHOLDER, getTmpDir());
            put(SDCARD_ALIAS, getSdcardPath());
            put(ContentMgmtPlaceholders.CONTENTMGMT_PLACEHOLDER, getContentMgmtDir());
            put(SCRIPTS_PLACEHOLDER, getScriptsDir());
            put(APPDATA_PLACEHOLDER, getDataDir());
            put(KNOXLOG_PLACEHOLDER, getKnoxLogDir());
            put(EXPOSED_PLACEHOLDER, getExposedDir());
            put(PKG_PLACEHOLDER, getPkgDir());
        }});

        // Names nine of the twelve map keys; %sdcard%, %tmp% and the 1:\\ alias are left out of
        // this set.
        placeholderNames = Collections.unmodifiableSet(Sets.newHashSet(
                APPDATA_PLACEHOLDER,
                SHAREDDATA_PLACEHOLDER,
                KIOSKDATA_PLACEHOLDER,
                ContentMgmtPlaceholders.CONTENTMGMT_PLACEHOLDER,
                SCRIPTS_PLACEHOLDER,
                LOGPATH_PLACEHOLDER,
                EXPOSED_PLACEHOLDER,
                KNOXLOG_PLACEHOLDER,
                PKG_PLACEHOLDER));
    }

    @Override
    public File getDefaultStorage() {
        // Under the system UID the root comes from the device property, falling back to /sdcard;
        // any other UID uses the platform external storage directory.
        if (platformInfo.getUid() == SYSTEM_UID) {
            return new File(SystemProperties.get(DEFAULT_PATH_PROPERTY, SDCARD_FALLBACK));
        } else {
            return storagePaths.getExternalStorageDir();
        }
    }

    @Override
    public File getDownloadDir() {
        if (platformInfo.getUid() == SYSTEM_UID) {
            File downloadDir = new File(DOWNLOAD_PATH);
            // A missing or non-writable /sdcard/download falls back to the /sdcard root instead of
            // failing.
            if (!downloadDir.exists() || !downloadDir.canWrite()) {
                return new File(SDCARD_PATH);
            }
            return downloadDir;
        } else {
            return storagePaths.getDownloadsDir();
        }
    }

    private boolean hasExternalDirectory() {
        File root = storagePaths.getDefaultExternalFilesDir();
        return root != null && root.isDirectory();
    }

    @Override
    public String getSdcardPath() {
        File file = getDefaultStorage();
        // A null storage root maps to /; otherwise the path gets a trailing separator, so a
        // placeholder can be followed directly by a relative name.
        return file == null ? "/" : FileUris.appendSeparator(file.toString());
    }

    @Override
    public boolean isExternalAvailable() {
        return hasExternalDirectory();
    }

    @Override
    public String getNamedDir(final String namedElement) {
        return storagePaths.getDir(namedElement).toString();
    }

    @Override
    public String getDataDir() {
        return getDirectoryPath(DATA_DIR);
    }

    @Override
    public String getLogsDir() {
        return getDirectoryPath(LOGS_DIR);
    }

    @Override
    public String getContentMgmtDir() {
        return getDirectoryPath(CONTENTMGMT_DIR);
    }

    @Override
    public String getSharedDir() {
        return getDirectoryPath(SHARED_DIR);
    }

    @Override
    public String getPkgDir() {
        return getDirectoryPath(PKG_DIR);
    }

    @Override
    public String getPkgRootDir() {
        // Unlike getPkgDir, this sits in the cache directory and has no trailing separator, giving
        // a path like <cache>/pkg.
        return Joiner2.on(File.separator).join(storagePaths.getCacheDir().getAbsolutePath(), PKG_DIR);
    }

    @Override
    public String getKioskDir() {
        return getDirectoryPath(KIOSK_DIR);
    }

    @Override
    public String getTmpDir() {
        return getDirectoryPath(TMP_DIR);
    }

    @Override
    public String getScriptsDir() {
        return getDirectoryPath(SCRIPTS_DIR);
    }

    @Override
    public String getPdbPkgDir() {
        String result;

        // Consider external directory first.
        if (hasExternalDirectory()) {
            result = storagePaths.getExternalFilesDir(PDB_PKG_DIR).getAbsolutePath();
        } else {
            // Fallback to internal directory if external is not available.
            result = storagePaths.getFilesDir().getAbsolutePath() + File.separator + PDB_PKG_DIR + File.separator;
        }

        // Ensure PDB package directory is created.
        new File(result).mkdirs();
        // The external branch yields a path without a trailing separator and the internal fallback
        // one with it; mkdirs was attempted for both before returning.
        return result;
    }

    @Override
    public String resolvePlaceholders(final String path) {
        String result = path;

        // HashMap iteration order is unspecified, so the replacements must not rely on running in
        // any particular order.
        for (Map.Entry<String, String> placeholderInfo : placeholderMap.entrySet()) {

            // resolve for the lower and upper case variants of a certain placeholder.
            if (result.contains(placeholderInfo.getKey()) ||
                    result.contains(placeholderInfo.getKey().toUpperCase(Locale.ROOT))) {

                String placeholderName = placeholderInfo.getKey();
                String placeholderValue = placeholderInfo.getValue();

                // Only the exact placeholder and its all-uppercase form match, so %Sdcard% stays
                // as written, while %SDCARD%logs/a.txt becomes the storage root path followed by
                // logs/a.txt.
                result = result.replace(placeholderName, placeholderValue)
                        .replace(placeholderName.toUpperCase(Locale.ROOT), placeholderValue);
            }
        }

        return FileUris.normalizePath(result);
    }

    @Override
    public Map<String, String> getPlaceholders() {
        return Collections.unmodifiableMap(placeholderMap);
    }

    @Override
    public String getKnoxLogDir() {
        return getDirectoryPath(KNOXLOG_DIR);
    }

    @Override
    public String getAppCatCacheDir() {
        final File appCatCacheDir = new File(storagePaths.getCacheDir(), APP_CAT_CACHE_DIR);
        // A failed creation is only logged; the path is returned either way.
        if (!appCatCacheDir.exists() && !appCatCacheDir.mkdirs()) {
            LOG.error("Unable to create directory [{}]", appCatCacheDir.getPath());
        }

        return appCatCacheDir.getPath();
    }

    @Override
    public String getSharedPrefsDir() {
        // Built from a fixed /data/data prefix and the package name, not from StoragePaths.
        return DATA_DATA_PATH + '/' + platformInfo.getPackageName() + "/shared_prefs";
    }

    @Override
    public String getExposedDir() {
        return getDirectoryPath(EXPOSED_DIR);
    }

    @Override
    public Set<String> getPlaceholderNames() {
        return Collections.unmodifiableSet(placeholderNames);
    }

    /**
     * Every placeholder directory except %sdcard% and its alias comes from here, as the named app
     * directory plus a trailing separator.
     */
    protected String getDirectoryPath(final String namedElement) {
        return FileUris.appendSeparator(getNamedDir(namedElement));
    }
}
