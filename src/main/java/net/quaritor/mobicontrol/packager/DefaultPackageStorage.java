package net.quaritor.mobicontrol.packager;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the package list as JSON in the repository folder.
 */
public class DefaultPackageStorage implements PackageStorage {
    static final String FILE_NAME = "packages.json";
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPackageStorage.class);

    private final PackageRepository repository;
    private final Gson gson = new Gson();
    private Map<Long, PackageDescriptor> packages;

    @Inject
    public DefaultPackageStorage(final PackageRepository repository) {
        this.repository = repository;
    }

    @Override
    public synchronized void save(final PackageDescriptor descriptor) {
        load().put(descriptor.getId(), descriptor);
        write();
    }

    @Override
    public synchronized void remove(final Long packageId) {
        if (load().remove(packageId) != null) {
            write();
        }
    }

    @Override
    public synchronized Optional<PackageDescriptor> find(final Long packageId) {
        return Optional.fromNullable(load().get(packageId));
    }

    @Override
    public synchronized Optional<PackageDescriptor> find(final PackageDependency dependency, final String targetId) {
        for (final PackageDescriptor descriptor : load().values()) {
            if (descriptor.getContainerId().equals(targetId) && dependency.isMetBy(descriptor)) {
                return Optional.of(descriptor);
            }
        }
        return Optional.absent();
    }

    @Override
    public synchronized List<PackageDescriptor> getAll() {
        return new ArrayList<>(load().values());
    }

    private Map<Long, PackageDescriptor> load() {
        if (packages == null) {
            packages = new LinkedHashMap<>();
            final File file = new File(repository.getPackageDirectory(), FILE_NAME);
            if (file.exists()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    final List<PackageDescriptor> stored = gson.fromJson(reader, new TypeToken<List<PackageDescriptor>>() { }.getType());
                    if (stored != null) {
                        for (final PackageDescriptor descriptor : stored) {
                            packages.put(descriptor.getId(), descriptor);
                        }
                    }
                } catch (IOException e) {
                    LOGGER.error("Could not read package list {}", file, e);
                    packages = null;
                    throw new IllegalStateException("Could not read package list " + file, e);
                } catch (RuntimeException e) {
                    LOGGER.error("Could not read package list {}", file, e);
                }
            }
        }
        return packages;
    }

    private void write() {
        final File directory = repository.getPackageDirectory();
        if (!directory.exists() && !directory.mkdirs()) {
            LOGGER.error("Could not create {}", directory);
            return;
        }
        final File file = new File(directory, FILE_NAME);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(new ArrayList<>(packages.values()), writer);
        } catch (IOException e) {
            LOGGER.error("Could not write package list {}", file, e);
        }
    }
}
