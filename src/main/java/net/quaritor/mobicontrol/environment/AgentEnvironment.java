package net.quaritor.mobicontrol.environment;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * The agent's folders and the path placeholders (%tmp%, %scripts%, ...) that expand to them.
 * The default methods are the other names callers use for the same folders.
 */
public interface AgentEnvironment {

    File getDefaultStorage();

    File getDownloadDir();

    String getSdcardPath();

    boolean isExternalAvailable();

    String getNamedDir(String namedElement);

    String getDataDir();

    String getLogsDir();

    String getContentMgmtDir();

    String getSharedDir();

    String getPkgDir();

    String getPkgRootDir();

    String getKioskDir();

    String getTmpDir();

    String getScriptsDir();

    String getPdbPkgDir();

    String resolvePlaceholders(String path);

    Map<String, String> getPlaceholders();

    String getKnoxLogDir();

    String getAppCatCacheDir();

    String getSharedPrefsDir();

    String getExposedDir();

    Set<String> getPlaceholderNames();

    default String getDataDirectory() {
        return getDataDir();
    }

    default String getDataFolder() {
        return getDataDir();
    }

    default String getDataPath() {
        return getDataDir();
    }

    default String getAppDataPath() {
        return getDataDir();
    }

    default String getStorageDirectory() {
        return getDataDir();
    }

    default String getRootDirectory() {
        return getDataDir();
    }

    default String getAgentPath() {
        return getDataDir();
    }

    default String getSdCardPath() {
        return getSdcardPath();
    }

    default boolean isSdCardMounted() {
        return isExternalAvailable();
    }

    default String getScriptFolder() {
        return getScriptsDir();
    }

    default String getScriptDirectory() {
        return getScriptsDir();
    }

    default String getModulesPath() {
        return getScriptsDir();
    }

    default String getTempDirectory() {
        return getTmpDir();
    }

    default String getTmpPath() {
        return getTmpDir();
    }

    default String getLogPath() {
        return getLogsDir();
    }

    default String getSharedDataPath() {
        return getSharedDir();
    }

    default String getPackagePath() {
        return getPkgDir();
    }

    default String getAppCatalogPath() {
        return getAppCatCacheDir();
    }

    default String resolvePath(final String path) {
        return resolvePlaceholders(path);
    }

    default String getScriptFile(final String path) {
        return resolvePlaceholders(path);
    }
}
