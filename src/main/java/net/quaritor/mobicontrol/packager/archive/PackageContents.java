package net.quaritor.mobicontrol.packager.archive;

import android.os.Build;

import com.google.common.base.Optional;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.DataFormatException;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.packager.errors.PackageException;

/**
 * The data block of a package file, read after the header. The block holds the package info
 * (id, name, version, platform, architecture as UTF strings) and an entry count, then for each
 * entry its name, destination, flags and size followed by its bytes.
 */
public abstract class PackageContents {
    private final PackageHeader header;
    private final AgentEnvironment envInfo;
    private final KeyHolder keyHolder;
    private PackageInfo packageInfo;
    private final List<PackageEntry> rootEntries = new ArrayList<>();
    private final List<PackageEntry> apkEntries = new ArrayList<>();
    private final List<PackageEntry> fileEntries = new ArrayList<>();
    private final List<PackageEntry> allEntries = new ArrayList<>();

    protected PackageContents(final RandomAccessFile file, final PackageHeader header, final AgentEnvironment envInfo, final KeyHolder keyHolder) {
        this.header = header;
        this.envInfo = envInfo;
        this.keyHolder = keyHolder;
    }

    /**
     * Reads the data block that follows the header, compressed or as stored by the header's
     * flags, and parses it.
     */
    public static PackageContents create(final RandomAccessFile file, final PackageHeader header, final AgentEnvironment envInfo,
                                         final KeyHolder keyHolder) throws IOException, DataFormatException, PackageException {
        final PackageContents contents = header.isCompressed()
                ? new CompressedPackageFile(file, header, envInfo, keyHolder)
                : new RawPackageFile(file, header, envInfo, keyHolder);
        contents.parse(contents.readData(file));
        return contents;
    }

    public abstract byte[] readData(RandomAccessFile file) throws IOException, DataFormatException;

    public PackageHeader getHeader() {
        return header;
    }

    private void parse(final byte[] data) throws IOException, PackageException {
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        packageInfo = new PackageInfo(in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF());
        final int count = in.readInt();
        for (int i = 0; i < count; i++) {
            final String name = in.readUTF();
            final String destination = in.readUTF();
            final int flags = in.readInt();
            final int size = in.readInt();
            final int offset = data.length - in.available();
            if (size < 0 || size > in.available()) {
                throw new PackageException("Corrupt entry " + name);
            }
            in.skipBytes(size);
            addEntry(new PackageEntry(name, destination, flags, data, offset, size));
        }
    }

    private void addEntry(final PackageEntry entry) {
        allEntries.add(entry);
        if (entry.isScript()) {
            rootEntries.add(entry);
        } else if (entry.isApk()) {
            apkEntries.add(entry);
        } else {
            entry.setResolvedDestination(resolveDestination(entry.getDestination()));
            fileEntries.add(entry);
        }
    }

    private String resolveDestination(final String destination) {
        final String resolved = envInfo.resolvePlaceholders(destination);
        return keyHolder == null ? resolved : keyHolder.expand(resolved);
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * Entries in the package root: the install scripts and custom scripts.
     */
    public List<PackageEntry> getEntries() {
        return Collections.unmodifiableList(rootEntries);
    }

    public List<PackageEntry> getApkEntries() {
        return Collections.unmodifiableList(apkEntries);
    }

    public List<PackageEntry> getFileEntries() {
        return Collections.unmodifiableList(fileEntries);
    }

    public List<PackageEntry> getEntriesToExtract() {
        return Collections.unmodifiableList(allEntries);
    }

    public void extractEntry(final PackageEntry entry, final OutputStream out) throws IOException, DataFormatException {
        out.write(entry.getData(), entry.getOffset(), entry.getSize());
    }

    /**
     * The package must be for this platform and for this device's architecture, or for all.
     */
    public void validate() throws PackageException, IOException {
        final Optional<PlatformType> platform = PlatformType.forName(packageInfo.getPlatform());
        if (!platform.isPresent()) {
            throw new PackageException("Unsupported platform: " + packageInfo.getPlatform());
        }
        final Optional<Architecture> architecture = Architecture.forName(packageInfo.getArchitecture().toUpperCase(Locale.ENGLISH));
        if (!architecture.isPresent()) {
            throw new PackageException("Unsupported architecture: " + packageInfo.getArchitecture());
        }
        if (architecture.get() != Architecture.ALL && architecture.get() != deviceArchitecture()) {
            throw new PackageException("Package is for " + architecture.get() + " devices");
        }
    }

    private static Architecture deviceArchitecture() {
        for (final String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return Architecture.X86;
            }
        }
        return Architecture.ARM;
    }

    /**
     * The agent's data folder must have room for every entry of the package.
     */
    public boolean hasEnoughStorage() throws IOException {
        final File dataDir = new File(envInfo.getDataDir());
        if (!dataDir.exists()) {
            throw new IOException("No data folder " + dataDir);
        }
        long needed = 0;
        for (final PackageEntry entry : allEntries) {
            needed += entry.getSize();
        }
        return dataDir.getUsableSpace() >= needed;
    }
}
