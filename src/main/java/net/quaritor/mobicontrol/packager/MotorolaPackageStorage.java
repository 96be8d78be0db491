package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

/**
 * The package list in the persistent package folder.
 */
public class MotorolaPackageStorage extends DefaultPackageStorage {

    @Inject
    public MotorolaPackageStorage(final MotorolaPackageRepository repository) {
        super(repository);
    }
}
