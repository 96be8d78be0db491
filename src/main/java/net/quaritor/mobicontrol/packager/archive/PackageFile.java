/*
 * Opens a package archive read-only, parses its header and contents in the constructor, and
 * exposes package info, script texts, data entries and extraction to a folder. readHeader reads a
 * version byte, a flags byte and two sizes, and leaves the file pointer just past them.
 * PackageContents.create then receives the open file and that header. If parsing fails, the file
 * is closed before the exception propagates. extractTo writes each entry from getEntriesToExtract
 * under the target folder and rejects any entry whose canonical path lies outside it; close
 * releases the file.
 */
package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.packager.errors.PackageException;
import net.quaritor.mobicontrol.util.IoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade for the package file classes.<br>
 */
public class PackageFile {
    /**
     * The five script names below are built on this prefix, so an entry is only treated as a
     * script when its name carries it exactly.
     */
    static final String ROOT_DIR = "|/"; // prefix of entries in the package root
    static final String PRE_INSTALL_SCRIPT = ROOT_DIR + "prei.cmd";
    static final String POST_INSTALL_SCRIPT = ROOT_DIR + "posti.cmd";
    static final String MAIN_SCRIPT = ROOT_DIR + "main.cmd";
    static final String PRE_UNINSTALL_SCRIPT = ROOT_DIR + "preu.cmd";
    static final String POST_UNINSTALL_SCRIPT = ROOT_DIR + "postu.cmd";

    private static final Logger logger = LoggerFactory.getLogger(PackageFile.class);


    /**
     * Filled once by the static block with all five script names; getDataEntries uses it to leave
     * scripts out.
     */
    static final Set<String> SCRIPT_NAMES = new HashSet<>();

    static {
        SCRIPT_NAMES.add(PRE_INSTALL_SCRIPT);
        SCRIPT_NAMES.add(POST_INSTALL_SCRIPT);
        SCRIPT_NAMES.add(PRE_UNINSTALL_SCRIPT);
        SCRIPT_NAMES.add(POST_UNINSTALL_SCRIPT);
        SCRIPT_NAMES.add(MAIN_SCRIPT);
    }

    /**
     * Set by parseContents during construction; it stays null when the protected no-argument
     * constructor is used.
     */
    private PackageContents contents;
    private String packagePath;
    private RandomAccessFile file;
    private AgentEnvironment environment;
    /**
     * Holds the last path given to extractTo; close sets it back to absent.
     */
    private Optional<String> extractPath;
    private KeyHolder keyHolder;

    public PackageFile(final String packagePath, final AgentEnvironment environment, final KeyHolder keyHolder) throws IOException, PackageException {
        this.packagePath = packagePath;
        this.environment = environment;

        this.file = new RandomAccessFile(packagePath, "r");

        this.extractPath = Optional.absent();
        this.keyHolder = keyHolder;

        // The caller never receives an instance when parsing throws, so this is the only place the
        // RandomAccessFile can be closed on a checked or runtime failure.
        try {
            parseContents();
        } catch (IOException | PackageException | RuntimeException e) {
            IoUtils.closeQuietly(file);
            throw e;
        }
    }

    protected PackageFile() {
    }

    public String getPackagePath() {
        return packagePath;
    }


    private void parseContents() throws PackageException, IOException {
        // Reading the header first leaves the file pointer after it, and that is the position the
        // file has when it is passed to PackageContents.create.
        final PackageHeader header = readHeader(file);

        try {
            contents = PackageContents.create(file, header, environment, keyHolder);
        } catch (DataFormatException e) {
            // Wrapped so callers of the constructor deal with PackageException and IOException
            // only.
            throw new PackageException("Data format exception", e);
        }
    }

    public PackageInfo getPackageInfo() {
        return contents.getPackageInfo();
    }

    /**
     * Releases the package file whether or not extractTo ran. Later calls close it again quietly.
     */
    public void close() {
        extractPath = Optional.absent();
        IoUtils.closeQuietly(file);
    }


    /**
     * A V1 header is 1+1+2+2 = 6 bytes, with sizes unsigned from 0 to 65535; any other known
     * version uses 4-byte signed ints, making 10 bytes. An unknown version byte throws before the
     * flags are read, and a file shorter than the header ends in EOFException from
     * RandomAccessFile.
     */
    private static PackageHeader readHeader(final RandomAccessFile file) throws PackageException, IOException {
        final byte version = file.readByte();
        final Optional<PackageVersion> ver = PackageVersion.fromVersion(version);

        if (!ver.isPresent()) {
            throw new PackageException("Invalid package version: " + version);
        }

        final byte flags = file.readByte();

        int contentSize;
        int scriptSize;

        switch (ver.get()) {
            case V1:
                contentSize = file.readUnsignedShort();
                scriptSize = file.readUnsignedShort();
                break;
            default:
                contentSize = file.readInt();
                scriptSize = file.readInt();
                break;
        }

        return new PackageHeader(ver.get(), flags, contentSize, scriptSize);
    }

    public void extractTo(final String path) throws IOException, PackageException {
        // A null path is recorded as absent here; the new File call below then throws
        // NullPointerException.
        extractPath = Optional.fromNullable(path);

        final File appFolder = new File(path);
        // mkdirs is tried only when nothing exists at the path; a regular file already there
        // passes this check and is rejected by the isDirectory check instead.
        if (!appFolder.exists() && !appFolder.mkdirs()) {
            throw new PackageException(String.format("folder [%s] was not created", path));
        }

        if (!appFolder.isDirectory()) {
            throw new PackageException(String.format("unable to create directory [%s] file with the same name exists", path));
        }

        // The root is canonicalized once. Each resolved entry path is canonicalized in
        // isInsideFolder, so ".." segments, and symbolic links on platforms where canonical paths
        // resolve them, cannot place a file outside the folder. An entry failing the check aborts
        // extraction, and files written so far are left in place.
        final String canonicalRoot = appFolder.getCanonicalPath();
        for (final PackageEntry entry : contents.getEntriesToExtract()) {
            final String filePath = resolveEntryPath(entry, path); // resolve 'root' path
            if (!isInsideFolder(filePath, canonicalRoot)) {
                throw new PackageException(String.format("entry [%s] is outside of folder [%s]", entry.getPath(), path));
            }
            // The entry records its on-disk location before it is written. The mkdirs result is
            // ignored because mkdirs returns false when the directories already exist.
            entry.setFilePath(filePath);
            createParentDirs(filePath);

            writeEntry(entry, filePath);
        }
    }

    /**
     * The stream is closed in finally whether extraction succeeds or throws. A DataFormatException
     * on a script entry is only logged and can leave a partial file. On any other entry it becomes
     * a PackageException that stops extractTo.
     */
    private void writeEntry(final PackageEntry entry, final String filePath) throws IOException, PackageException {
        final FileOutputStream fos = new FileOutputStream(filePath);
        try {
            contents.extractEntry(entry, fos);
        } catch (DataFormatException e) {
            if (entry.isScript()) {//ignore exceptions during script extraction
                logger.error("Cannot extract script, package installation will continue", e);
            } else {
                throw new PackageException(e);
            }
        } finally {
            fos.close();
        }
    }

    private static boolean isInsideFolder(final String filePath, final String canonicalRoot) throws IOException {
        final String canonicalFile = new File(filePath).getCanonicalPath();
        // Appending the separator keeps a sibling folder with the same prefix out. For root
        // /data/app, the file /data/app2/x does not start with "/data/app/". An entry that
        // resolves to the root folder itself fails the check as well.
        final String prefix = canonicalRoot.endsWith(File.separator) ? canonicalRoot : canonicalRoot + File.separator;
        return canonicalFile.startsWith(prefix);
    }

    private static boolean createParentDirs(final String filePath) {
        return new File(filePath).getParentFile().mkdirs();
    }

    protected String resolveEntryPath(final PackageEntry entry, final String rootCatalog) {
        // Everything from the first separator of the entry path onward is appended to the root,
        // dropping the first segment. With "/" as separator, "|/main.cmd" becomes "/main.cmd", so
        // root "/sd/app" gives "/sd/app/main.cmd". "readme.txt" has no separator, gets one
        // prepended, and gives "/sd/app/readme.txt". "a/b/c" gives "/sd/app/b/c".
        String entryPath = entry.getPath();

        if (!entryPath.contains(File.separator)) {
            entryPath = File.separator + entryPath;
        }

        return rootCatalog + entryPath.substring(entryPath.indexOf(File.separator), entryPath.length());
    }

    /**
     * Return script by name
     * @param scriptName name of script to return ( MAIN_SCRIPT, POST_INSTALL_SCRIPT )
     * @return script
     */
    private String findScript(final String scriptName) {
        // Linear scan that returns the content of the first entry whose name equals the script
        // name exactly, or null when no entry matches.
        for (final PackageEntry entry : contents.getEntries()) {
            if (entry.getName().equals(scriptName)) {
                return entry.getContent();
            }
        }

        return null;
    }

    /**
     * Each of these five getters returns that script's text, or null when the package has no entry
     * with the script's name.
     */
    public String getPreInstallScript() {
        return findScript(PRE_INSTALL_SCRIPT);
    }

    public String getPostInstallScript() {
        return findScript(POST_INSTALL_SCRIPT);
    }

    public String getMainScript() {
        return findScript(MAIN_SCRIPT);
    }

    public String getPreUninstallScript() {
        return findScript(PRE_UNINSTALL_SCRIPT);
    }

    public String getPostUninstallScript() {
        return findScript(POST_UNINSTALL_SCRIPT);
    }

    /**
     * Return all non-script data entries in package.
     *
     * @return List of entries.
     */
    public List<PackageEntry> getDataEntries() {
        // A new list on every call, in the order of getEntries, with all five script names
        // excluded; a package holding only scripts gives an empty list.
        final List<PackageEntry> l = new LinkedList<>();
        for (final PackageEntry entry : contents.getEntries()) {
            if (!SCRIPT_NAMES.contains(entry.getName())) {
                l.add(entry);
            }
        }
        return l;
    }

    public String getPackageId() {
        return contents.getPackageInfo().getId();
    }

    public PackageContents getContents() {
        return contents;
    }

    public String getPackageVersion() {
        return contents.getPackageInfo().getVersion();
    }
}
