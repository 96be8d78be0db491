package net.quaritor.mobicontrol.packager;

import com.google.common.base.Optional;

import java.util.List;

/**
 * The packages the agent knows, kept between runs.
 */
public interface PackageStorage {

    void save(PackageDescriptor descriptor);

    void remove(Long packageId);

    Optional<PackageDescriptor> find(Long packageId);

    /**
     * The stored package for the target that meets the dependency.
     */
    Optional<PackageDescriptor> find(PackageDependency dependency, String targetId);

    List<PackageDescriptor> getAll();
}
